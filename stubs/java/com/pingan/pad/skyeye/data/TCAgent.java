// Stand-in for the Ping An analytics SDK's TCAgent (com.pingan.pad.skyeye.data.TCAgent), which no registry
// serves. Events are not sent anywhere.
package com.pingan.pad.skyeye.data;

import android.content.Context;

public class TCAgent {
    public static void onEvent(Context context, String eventId, String label) {
    }
}
