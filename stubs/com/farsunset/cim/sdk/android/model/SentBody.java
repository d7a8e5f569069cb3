// Stand-in for the CIM push client SDK (com.farsunset.cim.sdk.android), which no registry serves:
// only the members this app calls.
package com.farsunset.cim.sdk.android.model;

import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 客户端发给服务端的请求：一个 key 加若干字符串参数，按一行 JSON 发送，
 * 如 {"key":"client_bind","account":...,"channel":"android","deviceId":...}
 */
public class SentBody implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String key;

    private final Map<String, String> data = new LinkedHashMap<>();

    public SentBody(String key) {
        this.key = key;
    }

    public void put(String name, String value) {
        data.put(name, value);
    }

    /**
     * @return 不含换行的一行 JSON
     */
    public String toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("key", key);
        for (Map.Entry<String, String> entry : data.entrySet()) {
            json.addProperty(entry.getKey(), entry.getValue());
        }
        return json.toString();
    }
}
