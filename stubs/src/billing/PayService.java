// Stand-in for the outside payment SDK (not available): takes no money and answers unpaid unless a test sets paid.
package billing;

public class PayService {
    private static volatile boolean paid = false;

    public static void setPaid(boolean value) {
        paid = value;
    }

    public static boolean pay(String orderId, String subject, String price) {
        return paid;
    }
}
