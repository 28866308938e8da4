// Stand-in for the unserved library com.nightonke:jellytogglebutton (no registry serves it):
// the positions a JellyToggleButton reports to its listener.
package com.nightonke.jellytogglebutton;

public enum State {
    LEFT,
    LEFT_TO_RIGHT,
    RIGHT,
    RIGHT_TO_LEFT
}
