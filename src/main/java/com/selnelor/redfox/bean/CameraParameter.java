/*
 * Holds two public integer fields, code and time, with no behavior.
 */
package com.selnelor.redfox.bean;

public class CameraParameter {
    public int code;
    public int time;
}
