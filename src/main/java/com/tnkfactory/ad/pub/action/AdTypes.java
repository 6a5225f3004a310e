/*
 * Groups three enums, each of which pairs a constant with a fixed string. Only AdFormat returns
 * that string from toString. LinkType and PlayerAction keep theirs in package-visible fields.
 */
package com.tnkfactory.ad.pub.action;

final class AdTypes {
	public enum AdFormat {
		INTERSTITIAL("interstitial"),
		INLINE("inline");
		
		private final String value;
		
		AdFormat(String str) {
			value = str;
		}
		
		/**
		 * Returns the lowercase string given to the constant, such as "inline" for INLINE, and not
		 * the constant's name.
		 */
		@Override
		public final String toString() {
			return value;
		}
	};

	public enum LinkType {
		ACTION("action"),
		URL("url");
		
		final String value;
		
		LinkType(String str) {
			value = str;
		}
	};
	
	public enum PlayerAction {
		CLOSE("close"),
		OPEN("open"),
		PLAY_VIDEO("playVideo");
		
		final String label;
		
		PlayerAction(String str) {
			label = str;
		}
	};

}
