// Stand-in for afinal's view injection: fills @ViewInject fields from a view tree and wires clicks.
package net.tsz.afinal.annotation.view;

import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ViewInjector {

	public static void inject(final Object target, View root) {
		// Superclass fields are injected too, whereas afinal's own injection reads only the target
		// class's declared fields.
		for (Class<?> c = target.getClass(); c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				inject(target, root, field);
			}
		}
	}

	private static void inject(final Object target, View root, Field field) {
		ViewInject inject = field.getAnnotation(ViewInject.class);
		if (inject == null) {
			return;
		}
		View view = root.findViewById(inject.id());
		try {
			field.setAccessible(true);
			field.set(target, view);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		if (view != null && inject.click().length() > 0) {
			final Method method;
			try {
				method = target.getClass().getMethod(inject.click(), View.class);
			} catch (NoSuchMethodException e) {
				throw new IllegalStateException(e);
			}
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						method.invoke(target, v);
					} catch (Exception e) {
						throw new RuntimeException(e);
					}
				}
			});
		}
	}
}
