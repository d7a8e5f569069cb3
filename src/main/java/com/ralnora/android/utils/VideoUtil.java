package com.ralnora.android.utils;

/**
 * 视频压缩命令（交给 RxFFmpeg 执行）
 */
public final class VideoUtil {

    private VideoUtil() {
    }

    /**
     * 生成压缩命令：H.264 编码（superfast）、视频码率 2M、帧率 30、AAC 音频，覆盖已有输出文件
     *
     * @param inPath  源视频路径
     * @param outPath 输出路径
     */
    public static String[] compressVideo(String inPath, String outPath) {
        return new String[]{
                "ffmpeg", "-y",
                "-i", inPath,
                "-b:v", "2M",
                "-r", "30",
                "-vcodec", "libx264",
                "-preset", "superfast",
                "-acodec", "aac",
                outPath
        };
    }
}
