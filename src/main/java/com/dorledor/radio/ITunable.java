package com.dorledor.radio;

/**
 * Something with a frequency dial.
 */
public interface ITunable {

	/** Highest dial position. */
	int MAX_FREQUENCY = 15;

	/** Where the dial currently points. */
	int getFrequency();

	/** Point the dial at {@code frequency}; {@code transmit} selects transmitting. */
	void configure(int frequency, boolean transmit);

	/*------------------------------------------------------------------------*/

	/** The dial position as a continuous value, for slider-style controls. */
	default float getTune() {
		// Whole dial positions, so this returns a whole number unless overridden.
		return getFrequency();
	}

	/** Sets the dial from a continuous value, rounded to the nearest position. */
	default void configureTune(float tune, boolean transmit) {
		// Halves round up: 2.5 gives 3 and 2.49 gives 2. Any range check is left to configure().
		configure(Math.round(tune), transmit);
	}
}
