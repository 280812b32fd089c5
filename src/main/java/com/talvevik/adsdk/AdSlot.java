/*
 * Describes one ad request slot and turns it into JSON. AdSlot.Builder collects the id, type,
 * count and pixel size. build copies every builder field into a new AdSlot and wraps width and
 * height in one AdSize. toJson then writes that size as a one-element slotSizes array next to the
 * other numeric settings. The getters expose only the size, type and slot id.
 */
package com.talvevik.adsdk;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdSlot implements SlotType {

    private String slotId;
    private int adType;
    private XCAdLoadType loadType;
    private AdSize size;
    private int adCount = 0;
    private int minDuration = -1;
    private int maxDuration = -1;
    private int videoType = 0;
    private int bidPrice = 0;

    public AdSize getSize() {
        return size;
    }

    public int getAdType() {
        return adType;
    }

    public String getSlotId() {
        return slotId;
    }

    public JSONObject toJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("slotId", this.slotId);
            obj.put("adType", this.adType);
            JSONArray array = new JSONArray();
            // slotSizes always holds exactly one entry. If size is null, as on an AdSlot made with
            // new instead of the builder, the NullPointerException is caught and the returned
            // object holds only slotId and adType.
            array.put(this.size.toJson());
            obj.put("slotSizes", array);
            obj.put("adCount", this.adCount);
            obj.put("minDuration", this.minDuration);
            obj.put("maxDuration", this.maxDuration);
            obj.put("videoType", this.videoType);
            obj.put("bidPrice", this.bidPrice);
            return obj;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return obj;
    }

    @Override
    public String toString() {
        return "";
    }

    public static class Builder {
        private String slotId;
        private int adType;
        private int adCount;
        private int minDuration;
        private int maxDuration;
        private int videoType;
        private int bidPrice;
        private int width;
        private int height;
        private XCAdLoadType loadType;


        public Builder() {
            adType = 0;
            // -1 marks width and height as unset, but build still wraps them in an AdSize.
            width = -1;
            height = -1;
            loadType = XCAdLoadType.UNKNOWN;
        }

        public AdSlot build() {
            AdSlot slot = new AdSlot();
            slot.slotId = slotId;
            slot.adType = adType;
            slot.loadType = loadType;
            slot.size = new AdSize(width, height);
            slot.adCount = adCount;
            // Builder has no setters for durations, video type or bid price, so a built slot gets
            // 0 for each of these, replacing the -1 field defaults declared on AdSlot.
            slot.minDuration = minDuration;
            slot.maxDuration = maxDuration;
            slot.videoType = videoType;
            slot.bidPrice = bidPrice;
            return slot;
        }

        public Builder setAdCount(int adCount) {
            this.adCount = adCount;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setAdType(int adType) {
            this.adType = adType;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setSlotId(String slotId) {
            this.slotId = slotId;
            return this;
        }

    }

}
