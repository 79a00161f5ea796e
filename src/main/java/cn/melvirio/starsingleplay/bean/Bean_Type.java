package cn.melvirio.starsingleplay.bean;

/** Element type named in the NetUtils.request calls; the responses are read in the filters. */
public class Bean_Type {
}
