package com.selnelor.redfox.application;

import android.app.Application;

public class RFApplication extends Application {
}
