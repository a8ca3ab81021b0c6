// Working replacement for simpleKML's Geometry: the base of Point, LineString and MultiGeometry.
package com.ekito.simpleKML.model;

public abstract class Geometry {
}
