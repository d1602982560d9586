/*
 * Transit-route overlay for the map SDK that keeps the base class's drawing and changes only the
 * start and end markers, loading the app's own drawables from resources on each call.
 */
package bean;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.overlayutil.TransitRouteOverlay;
import com.zenmemex.phonebus.R;

/**
 * 换乘路线覆盖物，起终点用本应用的图标
 */
public class MyTransitRouteOverly extends TransitRouteOverlay {

	public MyTransitRouteOverly(BaiduMap map) {
		super(map);
	}

	@Override
	public BitmapDescriptor getStartMarker() {
		return BitmapDescriptorFactory.fromResource(R.drawable.map_start);
	}

	@Override
	public BitmapDescriptor getTerminalMarker() {
		return BitmapDescriptorFactory.fromResource(R.drawable.map_end);
	}
}
