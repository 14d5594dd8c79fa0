/*
 * Holds an integer type and a list of firmware version entries, which starts out empty.
 */
package com.selnelor.redfox.bean;

import java.util.ArrayList;

public class FirmwareList {

    public int type;
    public ArrayList<FirmwareVersionInfoNew> arrayList ;

    public FirmwareList(){
        arrayList = new ArrayList<>();
    }
}
