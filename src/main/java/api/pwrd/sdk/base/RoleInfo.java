/*
 * Parses the role JSON the game sends into public fields. Text that does not parse throws
 * IllegalArgumentException, while absent keys fall back to 0 for zoneId and to an empty string for
 * the rest.
 */
package api.pwrd.sdk.base;

import org.json.JSONObject;

/**
 * A role as the game submits it, e.g. {"zoneId":1,"zoneName":"S1","roleName":"Ann","roleId":"7","lv":"4"}.
 */
public class RoleInfo {
    public int zoneId;
    public String zoneName;
    public String roleName;
    public String roleId;
    public String lv;

    public RoleInfo(String json){
        JSONObject jo;
        try{
            jo = new JSONObject(json);
        }
        catch(Exception e){
            throw new IllegalArgumentException("role info is not JSON: " + json, e);
        }
        zoneId = jo.optInt("zoneId");
        zoneName = jo.optString("zoneName");
        roleName = jo.optString("roleName");
        roleId = jo.optString("roleId");
        lv = jo.optString("lv");
    }
}
