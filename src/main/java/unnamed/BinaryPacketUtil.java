/*
 * Splits raw byte arrays out of a socket.io packet's JSON payload and later puts them back.
 * extractBinaries walks a JSONArray/JSONObject tree depth-first. It swaps each byte[] for a small
 * placeholder object and collects the bytes in an ordered list, and deconstructPacket packages
 * that result as an EncodedPacket. restoreBinaries walks the tree the other way, replacing each
 * placeholder with the byte[] at its index, and reconstructPacket applies it to a packet. The
 * array handed to the restore side must keep the order produced by extraction, because
 * placeholders carry only a position.
 */
package unnamed;

import io.socket.parser.Packet;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BinaryPacketUtil {
    public static final Logger logger = Logger.getLogger(BinaryPacketUtil.class.getName());

    /**
     * Builds new JSONArray and JSONObject containers rather than editing the input, and returns
     * any other value unchanged. Null input gives null. Placeholders are numbered in the order the
     * walk meets byte arrays: array elements by index, object members in the order keys() yields
     * them.
     */
    public static Object extractBinaries(Object data, List<byte[]> encodedAttachmentList){
        if (data == null) {
            return null;
        } else {
            if (data instanceof byte[]) {
                JSONObject packet=new JSONObject();
                try {
                    packet.put("_placeholder",true);
                    // num is read before the add below, so it equals the index the array will
                    // take: the first byte[] met gets 0, the second 1, and so on.
                    packet.put("num", encodedAttachmentList.size());
                }catch (JSONException e) {
                    logger.log(Level.WARNING,"An error occured while putting data to JSONObject",e);
                    return null;
                }
                // the binary data is replaced by a placeholder holding its index in the attachment list
                encodedAttachmentList.add((byte[]) data);
                return packet;
            } else if (data instanceof JSONArray) {

                JSONArray newJsonArray = new JSONArray();

                JSONArray dataArray = (JSONArray) data;
                for (int i = 0, l = dataArray.length(); i < l; i++) {
                    try {
                        newJsonArray.put(i, extractBinaries(dataArray.get(i), encodedAttachmentList));
                    } catch (JSONException e) {
                        logger.log(Level.WARNING, "An error occured while putting packet data to JSONObject", e);
                        return null;
                    }
                }
                return newJsonArray;
            } else if (data instanceof JSONObject) {
                JSONObject newJsonObject = new JSONObject();
                JSONObject dataObject = (JSONObject) data;

                String key;
                for (Iterator iterator = dataObject.keys(); iterator.hasNext(); ) {
                    key = (String) iterator.next();
                    try {
                        newJsonObject.put(key, extractBinaries(dataObject.get(key), encodedAttachmentList));
                    } catch (JSONException e) {
                        logger.log(Level.WARNING, "An error occured while putting data to JSONObject",e);
                        return null;
                    }
                }

                return newJsonObject;
            }
        }
        return data;
    }

    /**
     * Unlike extraction, this updates containers in place: each child is replaced by its restored
     * value and the same container is returned.
     */
    public static Object restoreBinaries(Object data, byte[][] binaryData) {
        if (data instanceof JSONArray) {
            JSONArray dataArray = (JSONArray) data;
            for (int i = 0, l = dataArray.length(); i < l; i++) {
                try {
                    dataArray.put(i,restoreBinaries(dataArray.get(i),binaryData));
                }catch (JSONException e) {
                    logger.log(Level.WARNING, "An error occured while putting packet data to JSONObject", e);
                    return null;
                }
            }
        } else if (data instanceof JSONObject) {
            JSONObject dataObject = (JSONObject) data;
            // An object whose _placeholder flag is true is replaced as a whole, and its other
            // members are not walked. num defaults to -1 when absent, so a missing or out-of-range
            // index yields null instead of an exception; for example, num 3 with a 3-element array
            // gives null.
            if(dataObject.optBoolean("_placeholder")){
                int num = dataObject.optInt("num", -1);
                if(num >= 0 && num < binaryData.length) {
                    data = binaryData[num];
                } else {
                    data = null;
                }
            }else{
                for (Iterator iterator = dataObject.keys(); iterator.hasNext(); ) {
                    String key = (String) iterator.next();
                    try {
                        dataObject.put(key,restoreBinaries(dataObject.get(key),binaryData));
                    }catch (JSONException e){
                        logger.log(Level.WARNING, "An error occured while putting data to JSONObject",e);
                        return null;
                    }
                }
            }
        }
        return data;
    }

    /**
     * Mutates the given packet: data becomes the placeholder tree and attachments the number of
     * extracted arrays. A payload without binaries yields a count of 0 and an empty array.
     */
    public static EncodedPacket deconstructPacket(Packet packet){
        List<byte[]> encodedAttachments = new ArrayList<>();

        packet.data = extractBinaries(packet.data,encodedAttachments);
        packet.attachments = encodedAttachments.size();
        EncodedPacket encodedPacket=new EncodedPacket();
        encodedPacket.packet=packet;
        encodedPacket.attachments=encodedAttachments.toArray(new byte[encodedAttachments.size()][]);

        return encodedPacket;
    }

    /**
     * Mutates and returns the passed packet; attachments is set to -1 once the bytes are back in
     * data.
     */
    public static Packet reconstructPacket(Packet encodedPacket, byte[][] binaryData){
        encodedPacket.data = restoreBinaries(encodedPacket.data,binaryData);
        encodedPacket.attachments = -1;
        return encodedPacket;
    }

    public static class EncodedPacket {
        public Packet packet;
        public byte[][] attachments;
    }
}
