package com.jaltalor.ad;

/** The ad config that the server answers with, and its switches in {@link Data}. */
public class AdConfig2 {
    public int code;
    public boolean valid;
    public String ufrom;
    public AdIdConfig adData;
    public Data data = new Data();

    public static class Data {
        public int c01;
        public int c02;
        public int c03;
        public int c04;
        public int c06;
        public int c07;
        public int c08;
        public int c09;
        public int c10;
        public int c11;
        public int c12;
        public int c13;
        public int c14;
        public int c15;
        public int c17;
        public int c20;
    }
}
