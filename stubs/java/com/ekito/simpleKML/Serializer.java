// Working replacement for simpleKML's Serializer: reads a KML file into the model classes below.
package com.ekito.simpleKML;

import com.ekito.simpleKML.model.Coordinate;
import com.ekito.simpleKML.model.Coordinates;
import com.ekito.simpleKML.model.Document;
import com.ekito.simpleKML.model.Feature;
import com.ekito.simpleKML.model.Folder;
import com.ekito.simpleKML.model.Geometry;
import com.ekito.simpleKML.model.Kml;
import com.ekito.simpleKML.model.LineString;
import com.ekito.simpleKML.model.MultiGeometry;
import com.ekito.simpleKML.model.Placemark;
import com.ekito.simpleKML.model.Point;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Parses a KML file with the platform DOM parser and keeps only the first top-level Document,
 * Folder or Placemark as the Kml feature. Document and Folder recurse into their nested features,
 * and a Placemark gathers its trimmed name, its description and any Point, LineString or
 * MultiGeometry children.
 */
public class Serializer {

    public Kml read(File file) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Element root = factory.newDocumentBuilder().parse(file).getDocumentElement();
        Kml kml = new Kml();
        for (Element child : children(root)) {
            Feature feature = feature(child);
            if (feature != null) {
                kml.setFeature(feature);
                break;
            }
        }
        return kml;
    }

    private Feature feature(Element e) {
        String name = name(e);
        if (name.equals("Document")) {
            Document document = new Document();
            document.setFeatureList(features(e));
            return document;
        }
        if (name.equals("Folder")) {
            Folder folder = new Folder();
            folder.setFeatureList(features(e));
            return folder;
        }
        if (name.equals("Placemark")) {
            Placemark placemark = new Placemark();
            List<Geometry> geometries = new ArrayList<Geometry>();
            for (Element child : children(e)) {
                String childName = name(child);
                if (childName.equals("name")) {
                    placemark.setName(child.getTextContent().trim());
                } else if (childName.equals("description")) {
                    placemark.setDescription(child.getTextContent().trim());
                } else {
                    Geometry geometry = geometry(child);
                    if (geometry != null) {
                        geometries.add(geometry);
                    }
                }
            }
            placemark.setGeometryList(geometries);
            return placemark;
        }
        return null;
    }

    private List<Feature> features(Element e) {
        List<Feature> list = new ArrayList<Feature>();
        for (Element child : children(e)) {
            Feature feature = feature(child);
            if (feature != null) {
                list.add(feature);
            }
        }
        return list;
    }

    private Geometry geometry(Element e) {
        String name = name(e);
        if (name.equals("Point")) {
            Point point = new Point();
            List<Coordinate> list = coordinates(e).getList();
            point.setCoordinates(list.isEmpty() ? null : list.get(0));
            return point;
        }
        if (name.equals("LineString")) {
            LineString lineString = new LineString();
            lineString.setCoordinates(coordinates(e));
            return lineString;
        }
        if (name.equals("MultiGeometry")) {
            MultiGeometry multiGeometry = new MultiGeometry();
            List<Geometry> list = new ArrayList<Geometry>();
            for (Element child : children(e)) {
                Geometry geometry = geometry(child);
                if (geometry != null) {
                    list.add(geometry);
                }
            }
            multiGeometry.setGeometryList(list);
            return multiGeometry;
        }
        // Any element with no case here, such as Polygon, gives null and is dropped by the
        // callers, although simpleKML has a Polygon model class.
        return null;
    }

    /** The element's "coordinates" child: whitespace-separated "lon,lat[,alt]" tuples. */
    private Coordinates coordinates(Element e) {
        for (Element child : children(e)) {
            if (name(child).equals("coordinates")) {
                return new Coordinates(child.getTextContent());
            }
        }
        return new Coordinates("");
    }

    private static List<Element> children(Element e) {
        List<Element> list = new ArrayList<Element>();
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                list.add((Element) n);
            }
        }
        return list;
    }

    private static String name(Element e) {
        return e.getLocalName() != null ? e.getLocalName() : e.getTagName();
    }
}
