/*
 * Holds the recording resolution, which defaults to the HD portrait 9:16 preset of 1080 by 1920,
 * plus two enums of width and height presets.
 */
package com.norteren.yun.activity.recorder;

public class RecordParams {

    public static int videoWidth = HD.HD_9_16.width;//视频分辨率
    public static int videoHeight = HD.HD_9_16.height;

    /**
     * Width is always the short side, so 720 by 1280 is the 9:16 portrait preset.
     */
    enum SD {

        SD_1_1(720, 720),
        SD_3_4(720, 960),
        SD_9_16(720, 1280);

        public int width, height;

        SD(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }


    enum HD {

        HD_1_1(1080, 1080),
        HD_3_4(1080, 1440),
        HD_9_16(1080, 1920);

        public int width, height;

        HD(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }
}
