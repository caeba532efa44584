// Stand-in for Baidu location's LocationClient: plain stand-in handing on to Android's LocationManager
// (last known GPS, then network, then passive location; none or no permission -> nothing delivered).
// requestLocation() delivers once; while started, it repeats every scan span (> 0 ms) on the main looper.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.List;

/**
 * Reports only cached last-known fixes and never asks for a new one.
 */
public class LocationClient {
	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;
	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			if (!started) return;
			deliver();
			schedule();
		}
	};

	public LocationClient(Context context) {
		Context app = context.getApplicationContext();
		this.context = app != null ? app : context;
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option != null ? option : new LocationClientOption();
		if (started) schedule();
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) listeners.add(listener);
	}

	public void start() {
		if (started) return;
		started = true;
		schedule();
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(tick);
	}

	public void requestLocation() { handler.post(this::deliver); }

	private void schedule() {
		handler.removeCallbacks(tick);
		// With span 0, start() delivers nothing here, while Baidu locates once; the first delivery
		// also waits one whole span.
		if (option.scanSpan > 0) handler.postDelayed(tick, option.scanSpan);
	}

	private void deliver() {
		Location loc = lastKnown();
		if (loc == null) return;
		BDLocation b = new BDLocation(loc);
		for (BDLocationListener l : new ArrayList<>(listeners)) l.onReceiveLocation(b);
	}

	private Location lastKnown() {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (lm == null) return null;
		for (String p : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER}) {
			try {
				Location l = lm.getLastKnownLocation(p);
				if (l != null) return l;
			} catch (SecurityException | IllegalArgumentException e) {
				// no permission or no such provider: try the next one
			}
		}
		return null;
	}
}
