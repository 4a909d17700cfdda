/*
 * Stand-in for the phone's camera and QR code decoder: holding a code in front of the scanner
 * screen hands its decoded text to the screen, as the decoder does.
 */
package stubs;

import com.milavia.mobilealerts1.dashboard.RMScannerViewController;

public class ScannerStub {

    public static void show(RMScannerViewController screen, String code) {
        screen.runOnUiThread(() -> screen.decoded(code));
    }
}
