/*
 * Parses one deck XML file in the constructor and then answers lookups against the DOM it keeps.
 * The deck data sits in a top-level dict element as alternating key and value elements. Most
 * getters walk the children of the first dict, find the element whose text equals a label, and
 * return the next element's content. If nothing is found they return an empty string, zero, an
 * empty list or null. Parse and lookup failures are swallowed and recorded in the public corrupto
 * flag, so callers check it after the getters they need. getCards builds on getCardsFromNodelist
 * and getArrayStringFromNode to turn each card dict into a map.
 */
package com.mibevik.match4app;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ReadXMLFile {
    private static final String TAG = "Fruta";
    private DocumentBuilder dBuilder;
    /**
     * Stays null when the constructor's parse fails; the getters below then either check for null
     * or hit a NullPointerException that their catch turns into corrupto.
     */
    private Document doc;
    /**
     * Set to true by the constructor or by any getter whose lookup throws; nothing in this class
     * sets it back to false, so one failed lookup marks the whole file.
     */
    public boolean corrupto = false;

    /**
     * Parsea el XML del mazo; si falla queda marcado como corrupto.
     */
    public ReadXMLFile(File file) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // The three setFeature calls share one try, so if the factory rejects the first
            // feature the remaining two are skipped and parsing continues with the factory
            // defaults.
            try {
                // sin entidades ni DTD externos
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            } catch (ParserConfigurationException e) {
                // el parser no soporta estas opciones
            }
            dBuilder = factory.newDocumentBuilder();
            // Any failure here is caught below and only sets corrupto, leaving doc null: an
            // unreadable file, malformed XML, or a null file, which parse rejects with
            // IllegalArgumentException.
            doc = dBuilder.parse(file);
        } catch (Exception e) {
            corrupto = true;
        }
    }



    /**
     * Returns true as soon as any string element's text contains one of the fixed marker
     * substrings, else false. A null doc or an exception also gives false, with corrupto set; the
     * Boolean result is autoboxed and never null.
     */
    public Boolean getRetroCromy() {
        boolean retro = false;
        try {
            if (doc == null) {
                corrupto = true;
            }
            if (doc != null) {
                if ( doc.hasChildNodes() ) {
                    // getElementsByTagName searches every descendant in document order, not just
                    // the top dict, so strings inside card arrays are checked too.
                    NodeList elementos = doc.getElementsByTagName("string");
                    for(int i=0;i<elementos.getLength();i++){
                        String contenido = elementos.item(i).getTextContent();
                        if (contenido.contains("retrocromy.com.ar") || contenido.contains("MTE4MDAzNDEwNDI3MzQ4NDk0")
                                || contenido.contains("A-INED21-1.jpg") || contenido.contains("1403322-blackowl1.jpg")
                                || contenido.contains("Tomo_heman_parte01-1024x772.jpg") || contenido.contains("image5d17f7414b954.jpg")) {
                            retro = true;
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            corrupto = true;
        }
        return retro;
    }

    /**
     *   Nombre Mazo
     */
    public String getDeckName() {
        // Returns the text of the element that follows the "Nombre Mazo" key in the first dict.
        // For example, <key>Nombre Mazo</key><string>Animales</string> gives "Animales". If the
        // key is missing or is the last element, the result stays "".
        String resultado = "";
        try {
            if (doc == null) {
                corrupto = true;
            }
            if (doc != null) {
                if ( doc.hasChildNodes() ) {
                    NodeList root = doc.getElementsByTagName("dict");
                    // item(0) is the first dict in document order, which is the outermost one. If
                    // the file has no dict, item(0) is null, and the NullPointerException from
                    // getChildNodes is caught, setting corrupto.
                    NodeList nodes = root.item(0).getChildNodes();
                    boolean siguiente = false;
                    for (int i = 0; i < nodes.getLength(); i++) {
                        Node node = nodes.item(i);
                        // Whitespace text nodes between key and value are skipped by this check,
                        // so "next" means the next element, not the next child node.
                        if (node.getNodeType() == Node.ELEMENT_NODE) {
                            // Checked before the key comparison, so the element matched as key is
                            // only read as a value on the following iteration. Any element whose
                            // text equals the label arms the flag, not only key elements.
                            if (siguiente) {
                                resultado = node.getTextContent();
                                break;
                            }
                            if (node.getTextContent().equals("Nombre Mazo")) {
                                siguiente = true;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            corrupto = true;
        }
        return resultado;
    }

    /**
     *   Link Portada
     */
    public String getLinkPortada() {
        // Same key-then-next-element scan as getDeckName, for "Link Portada". Here doc is not
        // null-checked: after a failed parse, the NullPointerException is caught, corrupto is set
        // and "" is returned.
        String resultado = "";
        try {
            if (doc.hasChildNodes()) {
                NodeList root = doc.getElementsByTagName("dict");
                NodeList nodes = root.item(0).getChildNodes();
                boolean siguiente = false;
                for (int i = 0; i < nodes.getLength(); i++) {
                    Node node = nodes.item(i);
                    if (node.getNodeType() == Node.ELEMENT_NODE) {
                        if (siguiente) {
                            resultado = node.getTextContent();
                            break;
                        }
                        if (node.getTextContent().equals("Link Portada")) {
                            siguiente = true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            corrupto = true;
        }
        return resultado;
    }

    /**
     *   Link Dorso
     */
    public String getLinkDorso() {
        // Same scan for the "Link Dorso" key, with the same null-doc behaviour as getLinkPortada.
        String resultado = "";
        try {
            if (doc.hasChildNodes()) {
                NodeList root = doc.getElementsByTagName("dict");
                NodeList nodes = root.item(0).getChildNodes();
                boolean siguiente = false;
                for (int i = 0; i < nodes.getLength(); i++) {
                    Node node = nodes.item(i);
                    if (node.getNodeType() == Node.ELEMENT_NODE) {
                        if (siguiente) {
                            resultado = node.getTextContent();
                            break;
                        }
                        if (node.getTextContent().equals("Link Dorso")) {
                            siguiente = true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            corrupto = true;
        }
        return resultado;
    }



    /**
     *   Seeded
     */
    public Integer getSeeded() {
        // Parses the element after the "Seeded" key as an int; for example, <integer>3</integer>
        // gives 3. Text with spaces or a decimal such as "3.0" throws NumberFormatException, which
        // sets corrupto and leaves the result 0.
        Integer resultado = 0;
        try {
            if (doc.hasChildNodes()) {
                NodeList root = doc.getElementsByTagName("dict");
                NodeList nodes = root.item(0).getChildNodes();
                boolean siguiente = false;
                for (int i = 0; i < nodes.getLength(); i++) {
                    Node node = nodes.item(i);
                    if (node.getNodeType() == Node.ELEMENT_NODE) {
                        if (siguiente) {
                            String string1 = node.getTextContent();
                            resultado = Integer.parseInt(string1);
                            break;
                        }
                        if (node.getTextContent().equals("Seeded")) {
                            siguiente = true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            corrupto = true;
        }
        return resultado;
    }


    /**
     * <key>Caracteristicas</key>
     * <array>
     * <string>...</string>
     * <string>...</string>
     * </array>
     */
    public List<String> getCaracteristicas() {
        // Returns the strings of the array that follows the "Caracteristicas" key. The result is
        // empty when the key is missing, when the next element is not an array, or after a
        // failure.
        List<String> caracteristicas = new ArrayList<>();
        try {
            if (doc.hasChildNodes()) {
                NodeList root = doc.getElementsByTagName("dict");
                NodeList nodes = root.item(0).getChildNodes();
                boolean siguiente = false;
                for (int i = 0; i < nodes.getLength(); i++) {
                    Node node = nodes.item(i);
                    if (node.getNodeType() == Node.ELEMENT_NODE) {
                        if (siguiente) {
                            return getArrayStringFromNode(node);
                        }
                        if (node.getTextContent().equals("Caracteristicas")) {
                            siguiente = true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            corrupto = true;
        }
        return caracteristicas;
    }

    /**
     *   MinimumWins
     */
    public List<String> getMinimumWins() {
        // Same as getCaracteristicas for the "MinimumWins" key. The values are returned as raw
        // strings and are not parsed to numbers.
        List<String> minWins = new ArrayList<>();
        try {
            if (doc.hasChildNodes()) {
                NodeList root = doc.getElementsByTagName("dict");
                NodeList nodes = root.item(0).getChildNodes();
                boolean siguiente = false;
                for (int i = 0; i < nodes.getLength(); i++) {
                    Node node = nodes.item(i);
                    if (node.getNodeType() == Node.ELEMENT_NODE) {
                        if (siguiente) {
                            return getArrayStringFromNode(node);
                        }
                        if (node.getTextContent().equals("MinimumWins")) {
                            siguiente = true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            corrupto = true;
        }
        return minWins;
    }

    /**
     * <array>
     * <string>cadena</string>
     * <string>cadena</string>
     * <string>cadena</string>
     * </array>
     */
    private List<String> getArrayStringFromNode(Node node) {
        // Collects, in order, the text of the direct children named string. Other children, such
        // as integer or nested array elements, are skipped. Returns an empty list, never null,
        // when the node is not an array or has no children.
        List<String> array = new ArrayList<>();
        if (node.getNodeName().equals("array") && node.hasChildNodes()) {
            Element element = (Element)node;
            NodeList children = element.getChildNodes();
            for (int i = 0; i < children.getLength(); i++) {
                if (children.item(i).getNodeName().equals("string")) {
                    array.add(children.item(i).getTextContent());
                }
            }
        }
        return array;
    }


    /**
     * Es el Dict  Cards
     */
    public NodeList getCardsFromNodelist() {
        // Returns every dict inside the first array found after the "Cards" key. Unlike the other
        // scans, a non-array element after the key does not end the search: siguiente stays set
        // until an array with children appears. Because getElementsByTagName is recursive, dicts
        // nested inside a card are listed too. Returns null when no such array exists or on any
        // exception, and does not touch corrupto.
        try {
            if (doc.hasChildNodes()) {
                NodeList root = doc.getElementsByTagName("dict");
                NodeList nodes = root.item(0).getChildNodes();
                boolean siguiente = false;
                for (int i = 0; i < nodes.getLength(); i++) {
                    Node node = nodes.item(i);
                    if (node.getNodeType() == Node.ELEMENT_NODE) {
                        if (siguiente) {
                            if (node.getNodeName().equals("array") && node.hasChildNodes()) {
                                Element element = (Element)node;
                                return element.getElementsByTagName("dict");
                            }
                        } else if (node.getTextContent().equals("Cards")) {
                            siguiente = true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // se ignora y se devuelve null
        }
        return null;
    }

    /**
     * Forma de la lista Cards
     * List<HashMap<String, Object>>
     * Key - Value
     * "Card" - String
     * "Values" - List<String>
     * "frameString" - String
     * "videos" - List<String>
     * "urlImagen" - String
     * "urlImagen2" - String
     */
    public List<HashMap<String, Object>> getCards() {
        // Builds one map per card dict, holding only the keys found in that card. An empty card
        // dict still yields an empty map in the list. A null or empty node list gives an empty
        // list.
        List<HashMap<String, Object>> cards = new ArrayList<>();
        NodeList nodeList = getCardsFromNodelist();
        if (nodeList != null && nodeList.getLength() > 0) {
            for (int i = 0; i < nodeList.getLength(); i++) {
                // Every node from getCardsFromNodelist is a dict element, so this holds for each
                // item and the cast below succeeds.
                if (nodeList.item(i).getNodeName().equals("dict")) {
                    Element element = (Element) nodeList.item(i);
                    NodeList children = element.getChildNodes();
                    HashMap<String, Object> card = new HashMap<>();
                    // Each field has two flags: siguienteX is armed when an element with text X is
                    // seen, and ultimoX is set once its value is stored, so only the first
                    // occurrence of each key counts. For example, children Card, "Gato", Values, [
                    // "1.200" ] give Card="Gato" and Values=["1200"].
                    boolean siguienteCard = false;
                    boolean siguienteValues = false;
                    boolean siguienteFrame = false;
                    boolean siguienteUrl = false;
                    boolean siguienteUrl2 = false;
                    boolean siguienteVideos = false;
                    boolean ultimaCard = false;
                    boolean ultimoValues = false;
                    boolean ultimoFrame = false;
                    boolean ultimoUrl = false;
                    boolean ultimoUrl2 = false;
                    boolean ultimoVideos = false;
                    for (int j = 0; j < children.getLength(); j++) {
                        Node node = children.item(j);
                        if (node.getNodeType() == Node.ELEMENT_NODE) {
                            // xxxxxxxxxxxx    para Card       xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx
                            if (siguienteCard && !ultimaCard) {
                                card.put("Card", node.getTextContent());
                                ultimaCard = true;

                            // xxxxxxxxxxxx    para Values       xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx
                            } else if (siguienteValues && !ultimoValues) {
                                List<String> values = getArrayStringFromNode(node);
                                // getArrayStringFromNode never returns null, so this only filters
                                // out empty arrays; an empty Values array leaves the key absent
                                // from the map.
                                if (values != null && values.size() > 0) {
                                    for (int jj = 0; jj < values.size(); jj++) {
                                        // quita comas y puntos de cada valor
                                        values.set(jj, values.get(jj).replace(",",""));
                                        // Commas are removed first, then dots. For example,
                                        // "1.234,5" becomes "1.2345" and then "12345", so the
                                        // stored strings are digit runs with no separators.
                                        values.set(jj, values.get(jj).replace(".",""));
                                    }

                                    card.put("Values", values);
                                }
                                ultimoValues = true;

                            // xxxxxxxxxxxx    para frameString       xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx
                            } else if (siguienteFrame && !ultimoFrame) {
                                card.put("frameString", node.getTextContent());
                                ultimoFrame = true;

                            // xxxxxxxxxxxx   para urlImagen xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx
                            } else if (siguienteUrl && !ultimoUrl) {
                                card.put("urlImagen", node.getTextContent());
                                ultimoUrl = true;

                            // xxxxxxxxxxx   para urlImagen2 xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx
                            } else if (siguienteUrl2 && !ultimoUrl2) {
                                card.put("urlImagen2", node.getTextContent());
                                ultimoUrl2 = true;

                            // xxxxxxxxxxxx   para videos       xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx
                            }  else if (siguienteVideos && !ultimoVideos) {
                                List<String> videos = getArrayStringFromNode(node);
                                if (videos != null && videos.size() > 0) {
                                    card.put("videos", videos);
                                }
                                ultimoVideos = true;
                            }
                            // The value element's own text is also compared here, so a value whose
                            // text equals a key name, such as a string "Card", arms that key's
                            // flag as well.
                            if (node.getTextContent().equals("Card")) {
                                siguienteCard = true;
                            } else if (node.getTextContent().equals("Values")) {
                                siguienteValues = true;
                            } else if (node.getTextContent().equals("frameString")) {
                                siguienteFrame = true;
                            } else if (node.getTextContent().equals("urlImagen")) {
                                siguienteUrl = true;
                            } else if (node.getTextContent().equals("urlImagen2")) {
                                siguienteUrl2 = true;
                            } else if (node.getTextContent().equals("videos")) {
                                siguienteVideos = true;
                            }
                        }
                    }
                    // The card map is added whether or not any key was found.
                    cards.add(card);
                }
            }
        }

        return cards;
    }





    // <key>Nombre Mazo</key>
    private static String extraerNombreMazo(Document document) {
        // Same scan as getDeckName on a given Document, but without a catch. A document with no
        // dict makes root.item(0) null and throws NullPointerException to the caller.
        String resultado = "";
        NodeList root = document.getElementsByTagName("dict");
        NodeList nodes = root.item(0).getChildNodes();
        boolean siguiente = false;
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                if (siguiente) {
                    resultado = node.getTextContent();
                    break;
                }
                if (node.getTextContent().equals("Nombre Mazo")) {
                    siguiente = true;
                }
            }
        }
        return resultado;
    }

    private static String extraerNombreMazo2(NodeList nodeList) {
        String resultado = "";
        for (int i = 0; i < nodeList.getLength(); i++) {
            Node node = nodeList.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                if (node.hasChildNodes()) {
                    extraerNombreMazo2(node.getChildNodes());
                }
            }
        }
        return resultado;
    }


    private static void procesarNodo(NodeList nodes) {
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                if (node.hasAttributes()) {
                    NamedNodeMap attributes = node.getAttributes();
                    for (int j = 0; j < attributes.getLength(); j++) {
                        attributes.item(j);
                    }
                }
                if (node.hasChildNodes()) {
                    procesarNodo(node.getChildNodes());
                }
            }
        }
    }

}
