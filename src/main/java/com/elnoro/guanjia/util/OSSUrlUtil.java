package com.elnoro.guanjia.util;

public class OSSUrlUtil {
    /**
     * 获取阿里云图压后的地址
     * @param url 图片地址
     * @param w 图片宽度
     * @return 返回的是带图压的图片地址
     */
    public static String getUrlReSize(String url, int w) {
        // url must contain "=". Everything after the first "=" is replaced by the resize suffix.
        String[] split = url.split("=");
        split[1] = "=image/resize,w_";
        return split[0]+split[1]+w;
    }
}
