/*
 * Event object carrying a source and a count value, handed to CountListener callbacks.
 */
package com.valnorix.cplusschool.Utils;

import java.util.EventObject;

class CountEvent extends EventObject {

    private static final long serialVersionUID = 1L;
    Object sourObject;// 事件源
    long count;// 计数

    public CountEvent(Object source, long count) {
        super(source);
        // Keeps a second reference to the same source that EventObject.getSource returns.
        this.sourObject=source;
        this.count=count;
    }

    long getCount(){
        return count;
    }

    Object getSourceObject(){
        return sourObject;
    }
}
