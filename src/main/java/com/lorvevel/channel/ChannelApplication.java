/*
 * Application subclass that adds nothing to the platform's onCreate.
 */
package com.lorvevel.channel;

import android.app.Application;

public class ChannelApplication extends Application {

    @Override
    public void onCreate(){
        super.onCreate();
    }

}
