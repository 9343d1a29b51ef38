package com.vivo.unionsdk.open;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for vivo's order description (see VivoUnionSDK): the values its Builder was given. */
public class VivoPayInfo {
    final Map<String, String> values = new LinkedHashMap<>();

    public static class Builder {
        private final VivoPayInfo mInfo = new VivoPayInfo();

        private Builder put(String key, String value) {
            mInfo.values.put(key, value);
            return this;
        }

        public Builder setAppId(String value) { return put("appId", value); }
        public Builder setCpOrderNo(String value) { return put("cpOrderNo", value); }
        public Builder setExtInfo(String value) { return put("extInfo", value); }
        public Builder setNotifyUrl(String value) { return put("notifyUrl", value); }
        public Builder setOrderAmount(String value) { return put("orderAmount", value); }
        public Builder setProductDesc(String value) { return put("productDesc", value); }
        public Builder setProductName(String value) { return put("productName", value); }
        public Builder setVivoSignature(String value) { return put("vivoSignature", value); }
        public Builder setExtUid(String value) { return put("extUid", value); }

        public VivoPayInfo build() {
            return mInfo;
        }
    }
}
