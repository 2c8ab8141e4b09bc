package app.ime.composing.state;

/**
 * States of the composing components.
 */
public enum ComposingState {
	
	Hcr,

	Pinyin,

	Idle,

	/**
	 * Add new states at the end so existing ordinals stay unchanged.
	 */
	PrePinyin;
	
	
}
