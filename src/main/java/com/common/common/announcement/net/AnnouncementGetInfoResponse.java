/*
 * Mirrors the announcement server's JSON: a code, a message and a Data wrapper around one
 * announcement and its picture DTO. The classes have no setters, so Gson fills them through the
 * private fields when AnnouncementNetUtil.getInfo parses the reply. getInfo passes the response on
 * only when code is "0". Even then, data or its DTO can still be null if the JSON leaves them out.
 */
package com.common.common.announcement.net;

/** The announcement server's answer: code "0" and the announcement to show in data. */
public class AnnouncementGetInfoResponse {
    private String code;
    private String msg;
    private Data data;

    public String getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    @Override
    public String toString() {
        return "{code=" + code + ", msg=" + msg + ", data=" + data + "}";
    }

    /**
     * Wraps the single announcement; toString prints "null" when the DTO is absent.
     */
    public static class Data {
        private AnnouncementInfoDTO announcementInfoDTO;

        public AnnouncementInfoDTO getAnnouncementInfoDTO() {
            return announcementInfoDTO;
        }

        @Override
        public String toString() {
            return String.valueOf(announcementInfoDTO);
        }
    }

    /** Type 1 text, 2 image; frequency 1 always, 2 once, 3 once a day; click behaviour 1 close and leave the game, 2 close. */
    public static class AnnouncementInfoDTO {
        private int id;
        private int announcementType;
        private int announcementFrequencyType;
        private int clickBehavior;
        private String announcementTitle;
        private String announcementContent;
        private AnnouncementImgDTO announcementImgDTO;

        public int getId() {
            return id;
        }

        public int getAnnouncementType() {
            return announcementType;
        }

        public int getAnnouncementFrequencyType() {
            return announcementFrequencyType;
        }

        public int getClickBehavior() {
            return clickBehavior;
        }

        public String getAnnouncementTitle() {
            return announcementTitle;
        }

        public String getAnnouncementContent() {
            return announcementContent;
        }

        public AnnouncementImgDTO getAnnouncementImgDTO() {
            return announcementImgDTO;
        }

        @Override
        public String toString() {
            // Leaves out click behaviour, content and picture, so a log line shows only the fields
            // that identify the announcement.
            return "{id=" + id + ", type=" + announcementType + ", frequency=" + announcementFrequencyType + ", title=" + announcementTitle + "}";
        }
    }

    /**
     * Holds one picture reference for vertical screens and one for horizontal screens; either is
     * null when the JSON omits it.
     */
    public static class AnnouncementImgDTO {
        private String verticalScreenPicture;
        private String horizontalScreenPicture;

        public String getVerticalScreenPicture() {
            return verticalScreenPicture;
        }

        public String getHorizontalScreenPicture() {
            return horizontalScreenPicture;
        }
    }
}
