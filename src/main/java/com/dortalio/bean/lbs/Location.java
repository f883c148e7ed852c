package com.dortalio.bean.lbs;

import java.io.Serializable;

/**
 * Base of the documents that carry the place they were written at.
 */
public class Location implements Serializable {
}
