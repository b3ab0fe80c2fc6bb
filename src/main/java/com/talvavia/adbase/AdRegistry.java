/*
 * Keeps ads grouped by AdType, each list in registration order. Lookups throw a plain Exception
 * when a type was never registered or no ad matches a tag.
 */
package com.talvavia.adbase;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public abstract class AdRegistry {
	public enum AdType {
		VIDEO,
		INTERSTITIAL,
		BANNER,
		SPLASH,
		CUSTOM
	}

	private LinkedHashMap<AdType, List<BaseAd>> adsByType = new LinkedHashMap<>();

	public BaseAd findByTag(final AdType type, final String tag) throws Exception {
		BaseAd found = null;
		if (!adsByType.containsKey(type)) {
			throw new Exception("have no register" + type + "ad");
		} else {
			for (BaseAd baseAd : adsByType.get(type)) {
				// The first match in registration order wins; TextUtils.equals treats two null
				// tags as equal.
				if (TextUtils.equals(tag, baseAd.getAd().tag)) {
					found = baseAd;
					break;
				}
			}

			if (found == null) {
				throw new Exception("have no register tag == " + tag + " ad");
			}
		}

		return found;
	}

	public List<BaseAd> getAds(final AdType type) throws Exception {
		if (!adsByType.containsKey(type)) {
			throw new Exception("have no register " + type + " ad");
		} else {
			// Returns the stored list itself, so a caller's changes alter the registry.
			return adsByType.get(type);
		}
	}


	public void register(AdType type, BaseAd ad) {
		if (ad != null) {
			if (adsByType.containsKey(type)) {
				final List<BaseAd> ads = adsByType.get(type);
				// Duplicates by equals are skipped, and a null ad is ignored altogether.
				if (!ads.contains(ad)) {
					ads.add(ad);
				}
			} else {
				final List<BaseAd> ads = new ArrayList<>();
				ads.add(ad);
				adsByType.put(type, ads);

			}
		}
	}


	public void clearAll() {
		adsByType.clear();
	}


}
