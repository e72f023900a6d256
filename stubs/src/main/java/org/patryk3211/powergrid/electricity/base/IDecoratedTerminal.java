// Stand-in for Power Grid: terminal polarity markings.
package org.patryk3211.powergrid.electricity.base;

public interface IDecoratedTerminal {
    int POSITIVE = 1;
    int NEGATIVE = 2;
}
