package com.valvodex.generic;

import com.valvodex.store.AppStore;

import java.io.InputStream;
import java.io.StringWriter;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.NodeList;

/**
 * Reads volume files and keeps the family's purchases in step with the store.
 */
public class GenInAppPurchaseManager {
    private static final GenInAppPurchaseManager sharedManager = new GenInAppPurchaseManager();

    public static GenInAppPurchaseManager getSharedManager() {
        return sharedManager;
    }

    /** Replaces the volume's puzzles with one per puzzle element of the file, in order. */
    public static void volumeParser(InputStream xmlVolume, GenVolumesManager.Volume volume) throws Exception {
        NodeList nodes = (NodeList) XPathFactory.newInstance().newXPath().evaluate("/volume/puzzle",
                DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xmlVolume), XPathConstants.NODESET);
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        volume.getPuzzles().clear();
        for (int i = 0; i < nodes.getLength(); i++) {
            StringWriter xmlFile = new StringWriter();
            transformer.transform(new DOMSource(nodes.item(i)), new StreamResult(xmlFile));
            volume.getPuzzles().add(new GenVolumesManager.Puzzle(volume.getVolumeId(), i, xmlFile.toString()));
        }
    }

    /** Marks purchased each volume whose product the user owns; the others stay as they are. */
    public void synchronizeCatalog() {
        Set<String> ownedProductIds = AppStore.getOwnedProductIds();
        for (GenVolumesManager.Volume volume : GenVolumesManager.getSharedManager().getFamily().getVolumes()) {
            if (ownedProductIds.contains(volume.getVolumeId())) {
                volume.setIsPurchased(true);
            }
        }
    }
}
