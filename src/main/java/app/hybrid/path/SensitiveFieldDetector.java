package app.hybrid.path;

import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.Patterns;
import android.view.View;
import android.widget.TextView;

import app.barcode.Encoder;
import app.barcode.EncoderContext;
import app.guard.CrashGuard;
import app.textscan.TextScanner;

public class SensitiveFieldDetector implements Encoder {

    public SensitiveFieldDetector(int i) {}

    public static boolean isSensitiveField(View view) {
        if (CrashGuard.isDisabled(SensitiveFieldDetector.class)) {
            return false;
        }
        try {
            if (!(view instanceof TextView)) {
                return false;
            }
            TextView textView = (TextView) view;
            if (!(

                    isPasswordInput(textView) ||
                            isCardNumberFormat(textView) ||
                            isPersonNameInput(textView) ||
                            isPostalAddressInput(textView) ||
                            isTelInput(textView) ||
                            isEmailInput(textView))) {
                return false;
            }
            return true;
        } catch (Throwable th) {
            CrashGuard.handleError(th, SensitiveFieldDetector.class);
            return false;
        }
    }

    private static boolean isPasswordInput(TextView textView) {
        if (CrashGuard.isDisabled(SensitiveFieldDetector.class)) {
            return false;
        }
        try {
            if (textView.getInputType() == InputType.TYPE_TEXT_VARIATION_PASSWORD) {
                return true;
            }
            return textView.getTransformationMethod() instanceof PasswordTransformationMethod;
        } catch (Throwable th) {
            CrashGuard.handleError(th, SensitiveFieldDetector.class);
            return false;
        }
    }

    private static boolean isPersonNameInput(TextView textView) {
        if (CrashGuard.isDisabled(SensitiveFieldDetector.class)) {
            return false;
        }
        try {
            if (textView.getInputType() == InputType.TYPE_TEXT_VARIATION_PERSON_NAME) return true;
            return false;
        } catch (Throwable th) {
            CrashGuard.handleError(th, SensitiveFieldDetector.class);
            return false;
        }
    }

    private static boolean isPostalAddressInput(TextView textView) {
        if (CrashGuard.isDisabled(SensitiveFieldDetector.class)) {
            return false;
        }
        try {
            if (textView.getInputType() == InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS) return true;
            return false;
        } catch (Throwable th) {
            CrashGuard.handleError(th, SensitiveFieldDetector.class);
            return false;
        }
    }

    private static boolean isTelInput(TextView textView) {
        if (CrashGuard.isDisabled(SensitiveFieldDetector.class)) {
            return false;
        }
        try {
            if (textView.getInputType() == InputType.TYPE_CLASS_PHONE) return true;
            return false;
        } catch (Throwable th) {
            CrashGuard.handleError(th, SensitiveFieldDetector.class);
            return false;
        }
    }

    private static boolean isEmailInput(TextView textView) {
        if (CrashGuard.isDisabled(SensitiveFieldDetector.class)) {
            return false;
        }
        try {
            if (textView.getInputType() == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS) {
                return true;
            }
            String text = TextExtractor.getText(textView);
            if ((text == null || text.length() == 0) || !Patterns.EMAIL_ADDRESS.matcher(text).matches()) return false;
            return true;
        } catch (Throwable th) {
            CrashGuard.handleError(th, SensitiveFieldDetector.class);
            return false;
        }
    }

    private static boolean isCardNumberFormat(TextView textDetail) {
        if (CrashGuard.isDisabled(SensitiveFieldDetector.class)) {
            return false;
        }
        boolean z = false;
        try {
            String raw = TextExtractor.getText(textDetail).replaceAll("\\s", "");
            int length = raw.length();
            if (length < 12 || length > 19) {
                return false;
            }
            boolean shouldDouble = false; // 是否需要双倍：从右向左，偶数位不双倍，奇数位双倍
            char c2;
            int sum = 0; // 计算的结果
            for (int i = length - 1; i >= 0; i--) {
                c2 = raw.charAt(i);
                if (c2 >= '0' && c2 <= '9') {
                    int cNum = c2 - '0';
                    if (shouldDouble) {
                        cNum *= 2;
                        if (cNum > 9) { // 考虑到双倍之后可能是两位数，所以再拆成两位数，然后相加。例如 16 得到 7. (16 % 10) + (16 / 10) = 7
                            cNum = (cNum % 10) + 1;
                        }
                    }
                    sum += cNum;
                    shouldDouble = !shouldDouble;
                } else {
                    return false;
                }
            }

            if (sum % 10 == 0) {
                z = true;
            }
            return z;
        } catch (Throwable th) {
            CrashGuard.handleError(th, SensitiveFieldDetector.class);
            return false;
        }
    }

    @Override
    public void encode(EncoderContext context) {
        SensitiveFieldDetector encoder = this;
        StringBuilder buf = new StringBuilder();
        while (context.hasMoreChars()) {
            char c = context.readChar();
            context.pos++;
            int nc = encoder.encodeChar(c, buf);
            int available = context.getCodewordCount() + (buf.length() / 3 << 1);
            context.updateSymbolInfo(available);
            int remaining = context.symbolInfo.capacity - available;
            int currentMode;
            if (!context.hasMoreChars()) {
                // Avoid having a single C40 value in the last triplet
                StringBuilder removed = new StringBuilder();
                if ((buf.length() % 3) == 2 && (remaining < 2 || remaining > 2)) {
                    nc = encoder.backtrackOneCharacter(context, buf, removed, nc);
                }
                while ((buf.length() % 3) == 1 &&
                        ((nc <= 3 && remaining != 1) || nc > 3)) {
                    nc = encoder.backtrackOneCharacter(context, buf, removed, nc);
                }
                break;
            } else {
                if (buf.length() % 3 == 0) {
                    currentMode = encoder.getSymbolType();
                    int newMode = TextScanner.scanSymbol(context.msg, context.pos, currentMode);
                    if (newMode != currentMode) {
                        context.skipAtEnd = 0;
                        break;
                    }
                }
            }
        }
        encoder.finishEncoding(context, buf);
    }

    public int backtrackOneCharacter(EncoderContext context,
                                        StringBuilder buffer, StringBuilder removed, int lastCharSize) {
        int count = buffer.length();
        buffer.delete(count - lastCharSize, count);
        context.pos--;
        char c = context.readChar();
        lastCharSize = encodeChar(c, removed);
        context.symbolInfo = null;
        return lastCharSize;
    }

public int encodeChar(char c, StringBuilder sb) {
    if (c == ' ') {
        sb.append('\u0003');
        return 1;
    }
    if (c >= '0' && c <= '9') {
        sb.append((char) (c - 48 + 4));
        return 1;
    }
    if (c >= 'A' && c <= 'Z') {
        sb.append((char) (c - 65 + 14));
        return 1;
    }
    if (c < ' ') {
        sb.append('\u0000');
        sb.append(c);
        return 2;
    }
    if (c >= '!' && c <= '/') {
        sb.append('\u0001');
        sb.append((char) (c - 33));
        return 2;
    }
    if (c >= ':' && c <= '@') {
        sb.append('\u0001');
        sb.append((char) (c - 58 + 15));
        return 2;
    }
    if (c >= '[' && c <= '_') {
        sb.append('\u0001');
        sb.append((char) (c - 91 + 22));
        return 2;
    }
    if (c >= '`' && c <= '\u007F') {
        sb.append('\u0002');
        sb.append((char) (c - 96));
        return 2;
    }
    sb.append("\u0001\u001e");
    int len = 2;
    len += encodeChar((char) (c - 128), sb);
    return len;
}

    public void finishEncoding(EncoderContext context, StringBuilder buffer) {
        // Handle leftovers
        int available = context.getCodewordCount() + (buffer.length() / 3 << 1);
        int remaining = buffer.length() % 3;

        int available2 = available;
        context.updateSymbolInfo(available2);
        int available3 = context.symbolInfo.capacity - available2;

        if (remaining == 2) {
            buffer.append('\0');
            while (buffer.length() >= 3) {
                flushTriplet(context, buffer);
            }
            if (context.hasMoreChars()) {
                context.codewords.append('\u00fe');
            }
        } else if (available3 == 1 && remaining == 1) {
            while (buffer.length() >= 3) {
                flushTriplet(context, buffer);
            }
            if (context.hasMoreChars()) {
                context.codewords.append('\u00fe');
            }
            context.pos--;
        } else if (remaining == 0) {
            while (buffer.length() >= 3) {
                flushTriplet(context, buffer);
            }
            if (available3 > 0 || context.hasMoreChars()) {
                context.codewords.append('\u00fe');
            }
        } else {
            throw new IllegalStateException("Unexpected case. Please report!");
        }
        context.skipAtEnd = 0;
    }


    public static void flushTriplet(EncoderContext context, StringBuilder buffer) {
        char c1 = (char) buffer.charAt(0);
        char c2 = (char) buffer.charAt(1);
        char c3 = (char) buffer.charAt(2);

        int code = c1 * 1600 + c2 * 40 + c3 + 1;
        char c4 = (char) (code / 256);
        char c5 = (char) (code % 256);
        String cs = new String(new char[]{c4, c5});
        context.codewords.append(cs);
        buffer.delete(0, 3);
    }

    public int getSymbolType() {
        return 1;
    }

}
