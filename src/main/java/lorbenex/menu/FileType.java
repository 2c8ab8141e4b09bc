package lorbenex.menu;

/**
 * Two file kinds. The constants carry no data or behaviour of their own.
 */
public enum FileType {
    // 配置文件
    eIniFile,

    // 逗号分割文件
    eCsvFile;

}
