package app.alarm;

/**
 * 作为 AlarmReceiver 构造参数的类型。
 */
public class AlarmReceiverHolder {
}
