/*
 * Tests the Baidu map screens for a line, nearby stations and a searched route, and the
 * GPS-to-BD09 conversion. Line data is the first line in stubs/server/busserver/data.json. start
 * builds a screen from string extras and keeps its controller in last, so destroyed can end that
 * screen and check that its map has no overlays left. marks describes each overlay as a string:
 * "line" for a non-marker, the icon's resource name for a plain marker, or the image resource name
 * plus label for a view marker, so whole map contents compare as lists.
 */
package com.zenmemex.phonebus;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.*;

import com.alibaba.fastjson.*;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.*;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.bean.config.AppConfig;
import com.zenmemex.service.LocationService;
import com.zenmemex.util.MapUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;

public class MapScreensTest extends BusTestBase {
	static final String BASE = "{\"line_no\":\"1\",\"line_name\":\"1路\"}";
	static final List<String> STATIONS = List.of("map_start 怀化火车站", "station_green 迎丰路口",
			"station_green 人民广场", "station_green 市政府", "map_end 怀化学院");

	static JSONObject line1() throws Exception {
		// The path is relative to the working directory.
		return JSON.parseObject(Files.readString(Path.of("stubs/server/busserver/data.json")))
				.getJSONArray("lines").getJSONObject(0);
	}

	static Intent intent(Class<?> c, String... extras) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), c);
		// Extras come in key and value pairs; an odd count throws ArrayIndexOutOfBoundsException
		// on the last key.
		for (int k = 0; k < extras.length; k += 2) i.putExtra(extras[k], extras[k + 1]);
		return i;
	}

	/**
	 * Static because the helpers are static; it holds only the most recently started screen.
	 */
	static ActivityController<?> last;

	static <T extends Activity> T start(Class<T> c, String... extras) {
		ActivityController<T> ac = Robolectric.buildActivity(c, intent(c, extras)).setup();
		last = ac;
		return ac.get();
	}

	/** Destroys the last screen started: its map is released, and nothing draws on it again. */
	static void destroyed(BaiduMap m) {
		last.destroy();
		// Destroying must clear every overlay from the map.
		assertEquals(List.of(), marks(m));
	}

	static BaiduMap map(Activity a) {
		return ((MapView) a.findViewById(R.id.bmapView)).getMap();
	}

	static String name(int id) {
		return RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id);
	}

	/** Per overlay: "line", the icon, or a view icon's ImageView drawable and label. */
	static List<String> marks(BaiduMap m) {
		List<String> r = new ArrayList<>();
		for (Overlay o : m.getOverlays()) {
			BitmapDescriptor d = o instanceof Marker ? ((Marker) o).getIcon() : null;
			View v = d == null ? null : d.getView();
			// A non-marker or a marker without an icon is "line"; an icon with no view gives its
			// resource name; an icon with a view gives the drawable's resource name and the label
			// text.
			r.add(d == null ? "line" : v == null ? name(d.getResourceId())
					: name(shadowOf(((ImageView) v.findViewById(R.id.img)).getDrawable()).getCreatedFromResId())
							+ " " + ((TextView) v.findViewById(R.id.text)).getText());
		}
		return r;
	}

	static List<String> with(String... more) {
		List<String> r = new ArrayList<>(STATIONS);
		r.addAll(List.of(more));
		return r;
	}

	static BDLocation fix() {
		BDLocation l = new BDLocation();
		l.setLatitude(27.56);
		l.setLongitude(110.0);
		return l;
	}

	@Test
	public void mapLineDrawsTheLineAndRefreshReplacesSortedBuses() throws Exception {
		JSONObject line = line1();
		// a shape point between two stations: the polyline must follow the coordinates
		line.getJSONObject("line0").getJSONArray("coordinates").add(1, "27.5670,110.0060");
		JSONArray bus = new JSONArray();
		for (int s = 1; s <= 3; s++)
			bus.add(new JSONObject().fluentPut("bus_no", "湘N" + s).fluentPut("lat", "27.56")
					.fluentPut("lng", "110.0").fluentPut("is_stop", s));
		MapLineActivity a = start(MapLineActivity.class, "base", BASE, "line", line.toJSONString(),
				"bus", bus.toJSONString());
		BaiduMap m = map(a);
		assertEquals("1路", ((TextView) a.findViewById(R.id.title_mid)).getText().toString());
		// Only two car marks are expected for the three buses, and with five stations and the line
		// that makes eight overlays, so index 7 is the polyline.
		assertEquals(with("map_car 湘N1", "map_car2 湘N2", "line"), marks(m));
		List<LatLng> path = ((Polyline) m.getOverlays().get(7)).getPoints();
		// Six points: the five stations plus the inserted shape point.
		assertEquals(6, path.size());
		// The polyline starts where the start marker stands.
		assertEquals(path.get(0).toString(), ((Marker) m.getOverlays().get(0)).getPosition().toString());

		a.findViewById(R.id.title_right1).performClick();
		// A refresh fetches the server's buses and replaces the ones from the extras.
		waitUntil(() -> marks(m).contains("map_car4 湘N10231"));
		assertEquals(with("map_car1 湘N10235", "map_car4 湘N10231", "line"), marks(m));
		destroyed(m);
		// After destroy, no message 1 is left queued on the screen's handler.
		assertFalse(((Handler) ReflectionHelpers.getField(a, "handler")).hasMessages(1));
	}

	@Test
	public void mapLineWithoutLineClosesWithOneDirectionDrawsIt() throws Exception {
		Intent i = intent(MapLineActivity.class, "base", BASE, "bus", "[]");
		// Built only to create: without a line extra the screen finishes at once.
		assertTrue(Robolectric.buildActivity(MapLineActivity.class, i).create().get().isFinishing());
		JSONObject line = line1(); // only line1: drawn, and refreshed, in place of line0
		line.remove("line0");
		MapLineActivity a = start(MapLineActivity.class, "base", BASE, "line", line.toJSONString(), "bus", "[]");
		a.findViewById(R.id.title_right1).performClick();
		waitUntil(() -> marks(map(a)).contains("map_car 湘N10238"));
	}

	@Test
	public void refreshKeepsTheMapStatusTheRiderSet() throws Exception {
		LocationService.bdlocation = fix();
		BaiduMap m = map(start(MapLineActivity.class, "base", BASE, "line", line1().toJSONString(), "bus", "[]"));
		// With a stored fix the map opens centred on it at zoom 17.
		assertEquals("27.56 110.0 17.0", status(m));
		m.setMapStatus(MapStatusUpdateFactory.newMapStatus(
				new MapStatus.Builder().target(new LatLng(27.5, 109.9)).zoom(13).build()));
		// Fifteen seconds of looper time is left for the screen's periodic refresh to run.
		idle(15000);
		// Nine overlays: five stations, two buses, the line and the rider's location.
		waitUntil(() -> m.getOverlays().size() == 9);
		assertEquals(with("map_car1 湘N10235", "map_car4 湘N10231", "line", "mylocation"), marks(m));
		// The refresh keeps the centre and zoom the rider set.
		assertEquals("27.5 109.9 13.0", status(m));
	}

	static String status(BaiduMap m) {
		MapStatus s = m.getMapStatus();
		return s.target.latitude + " " + s.target.longitude + " " + s.zoom;
	}

	@Test
	public void mapNearByMarksStationsAndOpensTheTappedOne() throws Exception {
		AppConfig.location = fix();
		MapNearByActivity a = start(MapNearByActivity.class, "station",
				line1().getJSONObject("line0").getString("stations"));
		BaiduMap m = map(a);
		assertEquals(List.of("station 怀化火车站", "station 迎丰路口", "station 人民广场", "station 市政府",
				"station 怀化学院", "mylocation"), marks(m));
		// Overlay 2 is the third station; its marker opens NearByLineActivity with that station.
		m.performMarkerClick((Marker) m.getOverlays().get(2));
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(NearByLineActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("人民广场", JSON.parseObject(next.getStringExtra("station")).getString("station_name"));
		// Overlay 5 is the location marker, and tapping it opens nothing.
		m.performMarkerClick((Marker) m.getOverlays().get(5));
		assertNull(shadowOf(a).getNextStartedActivity());
		destroyed(m);
	}

	@Test
	public void mapSearchInfoDrawsAppConfigLineCentredOnItsStart() {
		// With AppConfig.line unset the route screen draws nothing.
		assertEquals(List.of(), marks(map(start(MapSearchInfoActivity.class))));
		TransitRouteLine r = new TransitRouteLine();
		r.setStarting(RouteNode.location(new LatLng(27.5695, 110.008)));
		r.setTerminal(RouteNode.location(new LatLng(27.5503, 109.9893)));
		AppConfig.line = r;
		BaiduMap m = map(start(MapSearchInfoActivity.class));
		assertEquals(List.of("map_start", "map_end", "line"), marks(m));
		// The map is centred on the route's starting point at zoom 15.
		assertEquals("27.5695 110.008 15.0", status(m));
		destroyed(m);
	}

	@Test
	public void gpsConvertsToBd09InsideChinaOnly() {
		LatLng bd = MapUtil.latChangeGPSToBaiduMap(new LatLng(27.5695, 110.008));
		// Converted values are checked to within 1e-5 degrees.
		assertEquals(27.572253, bd.latitude, 1e-5);
		assertEquals(110.019181, bd.longitude, 1e-5);
		// A point outside China is returned unchanged.
		assertEquals("latitude: 48.85, longitude: 2.35", MapUtil.latChangeGPSToBaiduMap(new LatLng(48.85, 2.35)).toString());
	}
}
