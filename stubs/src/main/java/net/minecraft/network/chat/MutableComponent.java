// Stand-in for Minecraft 1.20.1's net.minecraft.network.chat.MutableComponent, written for this project from the mod's calls.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

import java.util.ArrayList;
import java.util.List;

/** Literal text or a translation key with arguments, followed by appended siblings. */
public class MutableComponent implements Component {
    private final String text;
    private final String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args.clone();
    }

    /** withStyle: the stand-in draws no colours, so styles are accepted and not kept. */
    public MutableComponent m_130940_(ChatFormatting format) {
        return this;
    }

    /** withStyle */
    public MutableComponent m_130944_(ChatFormatting... formats) {
        return this;
    }

    /** append literal text */
    public MutableComponent m_130946_(String text) {
        return m_7220_(Component.m_237113_(text));
    }

    /** append */
    public MutableComponent m_7220_(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    @Override
    public String getString() {
        StringBuilder out = new StringBuilder();
        if (key == null) {
            out.append(text);
        } else {
            String pattern = Language.translate(key);
            out.append(pattern == null ? key : fill(pattern));
        }
        for (Component sibling : siblings) {
            out.append(sibling.getString());
        }
        return out.toString();
    }

    /** Replaces %s, %d, %N$s and %% in a translated pattern. */
    private String fill(String pattern) {
        StringBuilder out = new StringBuilder();
        int next = 0;
        int i = 0;
        while (i < pattern.length()) {
            char c = pattern.charAt(i);
            if (c != '%' || i + 1 >= pattern.length()) {
                out.append(c);
                i++;
                continue;
            }
            int end = i + 1;
            while (end < pattern.length() && Character.isDigit(pattern.charAt(end))) {
                end++;
            }
            boolean positional = end > i + 1 && end < pattern.length() && pattern.charAt(end) == '$';
            int conv = positional ? end + 1 : i + 1;
            char type = conv < pattern.length() ? pattern.charAt(conv) : ' ';
            // %d fills like %s here, and an unknown letter or a missing argument leaves just that
            // placeholder as written; Minecraft accepts only %s and %%, and for anything else
            // shows the whole pattern unfilled.
            if (!positional && type == '%') {
                out.append('%');
            } else if (type == 's' || type == 'd') {
                int index = positional ? Integer.parseInt(pattern.substring(i + 1, end)) - 1 : next++;
                out.append(index >= 0 && index < args.length ? argText(args[index]) : pattern.substring(i, conv + 1));
            } else {
                out.append(c);
                i++;
                continue;
            }
            i = conv + 1;
        }
        return out.toString();
    }

    private static String argText(Object arg) {
        return arg instanceof Component component ? component.getString() : String.valueOf(arg);
    }

    @Override
    public String toString() {
        return getString();
    }
}
