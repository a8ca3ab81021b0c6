// Working replacement for simpleKML's Feature: the base of Document, Folder and Placemark.
package com.ekito.simpleKML.model;

public abstract class Feature {
}
