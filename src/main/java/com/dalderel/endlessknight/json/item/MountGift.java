/*
 * A stack of mount gifts of one type and quality, with an amount. Equality ignores the amount and
 * matches on type and quality, which the equals-based removal in Mount.feed relies on. The shared
 * comparator sorts gifts by quality, lowest first.
 */
package com.dalderel.endlessknight.json.item;

import java.util.Comparator;

public class MountGift {
	
	public enum MountGiftType {
		FOOD, CANDY
	};
	public MountGift() {
	}
	
	
	public MountGiftType giftType;
	
	public int giftQuality = 0;
	public int giftAmount = 0;
	
	
	
	// override
	@Override
	public boolean equals(Object obj) {

		if (obj instanceof MountGift) {
			MountGift otherGift = (MountGift)obj;
			return (otherGift.giftType == giftType && otherGift.giftQuality == giftQuality);
		}
		
		return false;
	}

	// comparator
	public static Comparator<MountGift> mountGiftQualityComparator = new Comparator<MountGift>() {
		@Override
		public int compare(MountGift a, MountGift b) {
			return a.giftQuality - b.giftQuality;
		}
	};

}
