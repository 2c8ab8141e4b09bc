/*
 * Holds one IP address with its measured rtt and its success and failure counts and times.
 * ResolverCache parses rtt with Integer.parseInt, so rtt must stay a decimal int.
 */
package app.httpdns.model;

/**
 * 一个 IP 的测速结果，计数以十进制字符串保存
 */
public class IpRecord {
    public String ip;
    public String rtt = "0";
    public String successCount = "0";
    public String successTime = "0";
    public String failCount = "0";
    public String failTime = "0";

    public IpRecord(String ip) {
        this.ip = ip;
    }
}
