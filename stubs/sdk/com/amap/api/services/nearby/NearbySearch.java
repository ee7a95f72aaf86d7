package com.amap.api.services.nearby;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

/**
 * Stand-in for AMap's cloud nearby search: AMap's servers are not reachable here, so the users
 * (workers) and their last positions are read from amap-nearby.json on the classpath, and the
 * answer, nearest first within the radius, comes on the main thread.
 */
public class NearbySearch {
	public static final int AMAP = 1;
	private static NearbySearch instance;
	private final List<NearbyListener> listeners = new ArrayList<NearbyListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());

	public interface NearbyListener {
		void onNearbyInfoSearched(NearbySearchResult result, int resultCode);

		void onNearbyInfoUploaded(int resultCode);

		void onUserInfoCleared(int resultCode);
	}

	public static class NearbyQuery {
		private LatLonPoint centerPoint;
		private int coordType = AMAP;
		private int radius = 1000;
		/**
		 * coordType, timeRange and type are kept but never read by this stub's search, which
		 * filters by radius alone; the real service also drops users whose last upload is older
		 * than timeRange seconds.
		 */
		private int timeRange = 1800;
		private NearbySearchFunctionType type = NearbySearchFunctionType.DISTANCE_SEARCH;

		public void setCenterPoint(LatLonPoint centerPoint) {
			this.centerPoint = centerPoint;
		}

		public void setCoordType(int coordType) {
			this.coordType = coordType;
		}

		public void setRadius(int radius) {
			this.radius = radius;
		}

		public void setTimeRange(int timeRange) {
			this.timeRange = timeRange;
		}

		public void setType(NearbySearchFunctionType type) {
			this.type = type;
		}
	}

	public static synchronized NearbySearch getInstance(Context context) {
		if (instance == null) {
			instance = new NearbySearch();
		}
		return instance;
	}

	/** Drops the shared instance together with every listener added to it. */
	public static synchronized void destroy() {
		if (instance != null) {
			instance.listeners.clear();
			instance = null;
		}
	}

	public void addNearbyListener(NearbyListener listener) {
		listeners.add(listener);
	}

	public void removeNearbyListener(NearbyListener listener) {
		listeners.remove(listener);
	}

	public void searchNearbyInfoAsyn(final NearbyQuery query) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				NearbySearchResult result = new NearbySearchResult(search(query));
				for (NearbyListener listener : new ArrayList<NearbyListener>(listeners)) {
					listener.onNearbyInfoSearched(result, 0);
				}
			}
		});
	}

	private List<NearbyInfo> search(NearbyQuery query) {
		List<NearbyInfo> found = new ArrayList<NearbyInfo>();
		try {
			InputStream in = getClass().getClassLoader().getResourceAsStream("amap-nearby.json");
			JSONArray users = new JSONArray(new String(in.readAllBytes(), "UTF-8"));
			in.close();
			for (int i = 0; i < users.length(); i++) {
				JSONObject user = users.getJSONObject(i);
				LatLonPoint point = new LatLonPoint(user.getDouble("latitude"), user.getDouble("longitude"));
				int distance = distance(query.centerPoint, point);
				if (distance <= query.radius) {
					found.add(new NearbyInfo(user.getString("userId"), distance, point));
				}
			}
		} catch (Exception e) {
			// A missing or malformed file throws here on the main thread, where the real search
			// would report a failure code to its listeners.
			throw new RuntimeException(e);
		}
		Collections.sort(found, new Comparator<NearbyInfo>() {
			@Override
			public int compare(NearbyInfo a, NearbyInfo b) {
				return a.getDistance() - b.getDistance();
			}
		});
		return found;
	}

	/** Great-circle (haversine) distance in metres. */
	private static int distance(LatLonPoint a, LatLonPoint b) {
		double dLat = Math.toRadians(b.getLatitude() - a.getLatitude());
		double dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
		double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a.getLatitude()))
				* Math.cos(Math.toRadians(b.getLatitude())) * Math.pow(Math.sin(dLng / 2), 2);
		return (int) Math.round(2 * 6371000 * Math.asin(Math.sqrt(h)));
	}
}
