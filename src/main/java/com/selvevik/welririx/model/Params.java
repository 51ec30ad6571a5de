/*
 * Empty Serializable class; instances hold no fields or data.
 */
package com.selvevik.welririx.model;

import java.io.Serializable;

public class Params implements Serializable {
}
