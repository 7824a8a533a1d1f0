package com.common.stub.server;

/**
 * Stand-in for the SDK's announcement server (host biz "announcement"): GET
 * /announcement/v1/getInfo?dbtId&chnl&pkg answers {"code":"0","data":{"announcementInfoDTO":...}}
 * with the announcement it holds (the JSON of announcementInfoDTO), or code "1" when it holds none
 * or the request has no dbtId.
 */
public class AnnouncementService implements LocalServer.Service {
    private static String announcement;

    /** Holds an announcement (the JSON of announcementInfoDTO), or none with null. */
    public static synchronized void set(String announcementInfoJson) {
        announcement = announcementInfoJson;
    }

    @Override
    public String answer(String path, String query, String body) {
        String held;
        synchronized (AnnouncementService.class) {
            held = announcement;
        }
        if (held == null || query == null || !query.matches("(.*&)?dbtId=[^&]+.*")) {
            return "{\"code\":\"1\",\"msg\":\"no announcement\"}";
        }
        return "{\"code\":\"0\",\"msg\":\"\",\"data\":{\"announcementInfoDTO\":" + held + "}}";
    }
}
