/*
 * Turns characters from a Reader into JSON values: parseNext runs a table-driven scanner that
 * yields one typed token per call, and parse assembles those tokens on two stacks into JsonMap,
 * JsonList and scalar values. The lexer lives in primary, the latest token in secondary and the
 * parser state in state, so parse needs an instance built by the no-argument constructor. The
 * other constructors reuse the same four fields for image frame data, or for a template whose
 * literal parts, slot kinds and formats formatTemplate interleaves.
 */
package app.animation;

import com.facebook.common.references.CloseableReference;

import java.io.IOException;
import java.io.Reader;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import json.JsonList;
import json.JsonMap;

import jsonparser.JsonContainerFactory;
import jsonparser.JsonLexer;

import org.json.simple.parser.ParseException;

import tokens.JsonToken;

/**
 * Shared holder that serves as a JSON parser, a template formatter and an animated image result.
 * What the fields hold depends on the constructor used.
 */
public class JsonParser {
    /**
     * Lexer in parse mode, slot kinds (int[]) in template mode, a cloned bitmap reference in
     * builder mode.
     */
    public Object primary;
    /**
     * Last token from parseNext in parse mode, format strings in template mode, a cloned list of
     * bitmap references in builder mode.
     */
    public Object secondary;
    /**
     * Parser state in parse mode (0 start, 1 value complete, 2 in a map, 3 in a list, 4 after a
     * key, -1 error), slot count in template mode, frame index in builder mode.
     */
    public int state;
    /**
     * Image source in both image modes and literal parts (String[]) in template mode; parse clears
     * it.
     */
    public Object source;

    /**
     * Creates the lexer without a reader; parse attaches one and resets every position before
     * scanning.
     */
    public JsonParser() {
        primary = new JsonLexer(null);
        secondary = null;
        state = 0;
    }

    /**
     * Takes the builder's frame index and clones of its bitmap references, so the builder can
     * close its own copies afterwards; a null source throws NullPointerException.
     */
    public JsonParser(ParserBuilder builder) {
        AnimatedImageSource imageSource = builder.source;
        Objects.requireNonNull(imageSource);
        source = imageSource;
        state = builder.frameIndex;
        primary = CloseableReference.cloneOrNull(builder.bitmapRef);
        secondary = CloseableReference.cloneOrNull(builder.bitmapRefs);
    }

    /**
     * Image-only mode with frame index 0 and no bitmap references; the source must not be null.
     */
    public JsonParser(AnimatedImageSource imageSource) {
        Objects.requireNonNull(imageSource);
        source = imageSource;
        state = 0;
    }

    /**
     * Template mode: parts needs count + 1 entries and types and formats need count entries,
     * because formatTemplate reads parts[count] after the last slot.
     */
    public JsonParser(String[] parts, int[] types, String[] formats, int count) {
        source = parts;
        primary = types;
        secondary = formats;
        state = count;
    }

    /**
     * Appends parts[i] and then fills slot i for each i from 0 to state - 1, and finishes with
     * parts[state]; for example parts {"a", "b"}, types {3}, formats {"%d"}, state 1 and intValue
     * 7 give "a7b".
     */
    public String formatTemplate(String text, long firstValue, int intValue, long secondValue) {
        StringBuilder builder = new StringBuilder();
        int index = 0;
        while (true) {
            int count = this.state;
            if (index >= count) {
                return builder.append(((String[]) source)[count]).toString();
            }
            builder.append(((String[]) source)[index]);
            int[] types = (int[]) primary;
            // Kind 1 inserts text verbatim; kinds 2, 3 and 4 format firstValue, intValue or
            // secondValue with that slot's format under Locale.US, so the output doesn't vary with
            // the device locale; any other kind inserts nothing.
            if (types[index] == 1) {
                builder.append(text);
            } else if (types[index] == 2) {
                builder.append(String.format(Locale.US, ((String[]) secondary)[index], Long.valueOf(firstValue)));
            } else if (types[index] == 3) {
                builder.append(String.format(Locale.US, ((String[]) secondary)[index], Integer.valueOf(intValue)));
            } else if (types[index] == 4) {
                builder.append(String.format(Locale.US, ((String[]) secondary)[index], Long.valueOf(secondValue)));
            }
            index++;
        }
    }

    /**
     * Number of characters consumed before the current token, as kept by parseNext; parse uses it
     * as the offset in ParseException.
     */
    public int getPosition() {
        return ((JsonLexer) primary).charCount;
    }

    /**
     * Scans one token and stores it in secondary, or stores a type -1 token at end of input. Each
     * pass of the outer loop starts a match at markedPos, follows the transition tables as far as
     * they go and remembers the last accepting state; that state's action either yields a token or
     * drops the match and rescans. Throws ParseException for an unexpected character or a bad hex
     * escape.
     */
    public void parseNext() throws IOException, ParseException {
        JsonLexer lexer = (JsonLexer) primary;
        // The local copies of the buffer and its end make the inner loop faster, but they must be
        // reloaded after each refill, because a refill can shift or replace the array.
        int endRead = lexer.endRead;
        char[] buffer = lexer.buffer;
        char[] charMap = JsonLexer.CHAR_MAP;
        int[] transitions = JsonLexer.TRANSITIONS;
        int[] rowMap = JsonLexer.ROW_MAP;
        int[] attributes = JsonLexer.ATTRIBUTES;
        scan:
        while (true) {
            int markedPos = lexer.markedPos;
            int charCount = lexer.charCount;
            // Adds the length of the previous match to the running count; for example startRead 5
            // and markedPos 9 add 4.
            lexer.charCount = markedPos - lexer.startRead + charCount;
            lexer.startRead = markedPos;
            lexer.currentPos = markedPos;
            // lexicalState picks the start state: 0 for ordinary tokens, and 2 inside a string
            // once case 4 has run.
            lexer.state = JsonLexer.LEXICAL_STATES[lexer.lexicalState];
            int position = markedPos;
            // matchEnd and action record the longest accepting match so far; action -1 means there
            // is none yet.
            int matchEnd = markedPos;
            int action = -1;
            while (true) {
                int input;
                read:
                {
                    int nextPosition;
                    // The buffer is used up, so it is refilled from the reader unless the end has
                    // already been seen.
                    if (position >= endRead) {
                        if (lexer.atEof) {
                            input = -1;
                            break read;
                        }
                        lexer.currentPos = position;
                        lexer.markedPos = matchEnd;
                        int startRead = lexer.startRead;
                        // Only the characters from startRead onward still matter, so they move to
                        // index 0 and every position shifts down; for example startRead 10 and
                        // endRead 30 move 20 characters and set endRead to 20.
                        if (startRead > 0) {
                            // Move the unread part of the buffer to its start
                            char[] shifted = lexer.buffer;
                            System.arraycopy(shifted, startRead, shifted, 0, lexer.endRead - startRead);
                            int oldEnd = lexer.endRead;
                            int shift = lexer.startRead;
                            lexer.endRead = oldEnd - shift;
                            lexer.currentPos -= shift;
                            lexer.markedPos -= shift;
                            lexer.startRead = 0;
                        }
                        int currentPos = lexer.currentPos;
                        char[] oldBuffer = lexer.buffer;
                        // A buffer still full after the shift holds a token longer than itself, so
                        // its size is doubled to make room.
                        if (currentPos >= oldBuffer.length) {
                            char[] grown = new char[currentPos * 2];
                            System.arraycopy(oldBuffer, 0, grown, 0, oldBuffer.length);
                            lexer.buffer = grown;
                        }
                        Reader reader = lexer.reader;
                        char[] target = lexer.buffer;
                        int offset = lexer.endRead;
                        int read = reader.read(target, offset, target.length - offset);
                        boolean eof;
                        if (read <= 0) {
                            // A read that returns 0 is retried as a single-character read, so that
                            // a zero count alone isn't taken as end of input; only -1 from that
                            // read means the end.
                            if (read == 0) {
                                int single = lexer.reader.read();
                                if (single != -1) {
                                    lexer.buffer[lexer.endRead++] = (char) single;
                                    eof = false;
                                } else {
                                    eof = true;
                                }
                            } else {
                                eof = true;
                            }
                        } else {
                            lexer.endRead += read;
                            eof = false;
                        }
                        // The positions are read again because the shift above changed them, and
                        // scanning resumes at the shifted currentPos.
                        int resumePos = lexer.currentPos;
                        matchEnd = lexer.markedPos;
                        buffer = lexer.buffer;
                        endRead = lexer.endRead;
                        if (eof) {
                            input = -1;
                            break read;
                        }
                        char next = buffer[resumePos];
                        nextPosition = resumePos + 1;
                        input = next;
                    } else {
                        nextPosition = position + 1;
                        input = buffer[position];
                    }
                    // The next state is found at the current state's row plus the column for the
                    // input's character class; -1 means there is no transition, which ends the
                    // match.
                    int nextState = transitions[rowMap[lexer.state] + charMap[input]];
                    if (nextState != -1) {
                        lexer.state = nextState;
                        int attribute = attributes[nextState];
                        // Attribute bit 1 marks a state where a token may end; in a state without
                        // it the scanner keeps reading and records no match.
                        if ((attribute & 1) != 1) {
                            position = nextPosition;
                            continue;
                        }
                        // With bit 8 unset the match is recorded and reading goes on in search of
                        // a longer one; with it set the match is recorded and the scan stops at
                        // once.
                        if ((attribute & 8) != 8) {
                            action = nextState;
                            matchEnd = nextPosition;
                            position = nextPosition;
                            continue;
                        }
                        action = nextState;
                        matchEnd = nextPosition;
                    }
                }
                // The next scan starts after the longest match, so any characters read past it are
                // scanned again.
                lexer.markedPos = matchEnd;
                if (action >= 0) {
                    // Maps the final accepting state to one of the action cases below.
                    action = JsonLexer.ACTIONS[action];
                }
                JsonToken result;
                build:
                {
                    StringBuffer text;
                    char escaped;
                    // Cases that yield a token leave through build; cases that only change string
                    // state or skip input restart at scan; escape cases break out of the switch to
                    // append one character.
                    switch (action) {
                        case 1:
                            // Reports the first character of the match together with its offset.
                            throw new ParseException(lexer.charCount, 0, new Character(lexer.buffer[lexer.startRead]));
                        case 2:
                            {
                                // The matched text becomes a Long value token of type 0; case 21
                                // makes a Double one in the same way.
                                Long value = Long.valueOf(lexer.text());
                                result = new JsonToken<>(0, value);
                                break build;
                            }
                        case 3:
                        case 25:
                        case 26:
                        case 27:
                        case 28:
                        case 29:
                        case 30:
                        case 31:
                        case 32:
                        case 33:
                        case 34:
                        case 35:
                        case 36:
                        case 37:
                        case 38:
                        case 39:
                        case 40:
                        case 41:
                        case 42:
                        case 43:
                        case 44:
                        case 45:
                        case 46:
                        case 47:
                        case 48:
                            // These actions drop the match and scan again without yielding a
                            // token.
                            continue scan;
                        case 4:
                            {
                                // Starts a string: empties the shared buffer and switches to
                                // lexical state 2, so that later matches go to the string actions.
                                StringBuffer pending = lexer.stringBuffer;
                                pending.delete(0, pending.length());
                                lexer.lexicalState = 2;
                                continue scan;
                            }
                        case 5:
                            result = new JsonToken<>(1, null);
                            break build;
                        case 6:
                            result = new JsonToken<>(2, null);
                            break build;
                        case 7:
                            result = new JsonToken<>(3, null);
                            break build;
                        case 8:
                            result = new JsonToken<>(4, null);
                            break build;
                        case 9:
                            result = new JsonToken<>(5, null);
                            break build;
                        case 10:
                            result = new JsonToken<>(6, null);
                            break build;
                        case 11:
                            // Appends a run of ordinary string characters.
                            lexer.stringBuffer.append(lexer.text());
                            continue scan;
                        // Cases 12, 14, 15 and 17 to 20 each append one character (backslash,
                        // quote, slash, form feed, newline, carriage return or tab); case 16
                        // appends a backspace directly.
                        case 12:
                            text = lexer.stringBuffer;
                            escaped = '\\';
                            break;
                        case 13:
                            // Ends the string: the lexer returns to lexical state 0 and the
                            // collected text becomes a value token.
                            lexer.lexicalState = 0;
                            result = new JsonToken<>(0, lexer.stringBuffer.toString());
                            break build;
                        case 14:
                            text = lexer.stringBuffer;
                            escaped = '"';
                            break;
                        case 15:
                            text = lexer.stringBuffer;
                            escaped = '/';
                            break;
                        case 16:
                            lexer.stringBuffer.append('\b');
                            continue scan;
                        case 17:
                            text = lexer.stringBuffer;
                            escaped = '\f';
                            break;
                        case 18:
                            text = lexer.stringBuffer;
                            escaped = '\n';
                            break;
                        case 19:
                            text = lexer.stringBuffer;
                            escaped = '\r';
                            break;
                        case 20:
                            text = lexer.stringBuffer;
                            escaped = '\t';
                            break;
                        case 21:
                            {
                                Double value = Double.valueOf(lexer.text());
                                result = new JsonToken<>(0, value);
                                break build;
                            }
                        case 22:
                            // Yields a type 0 token whose value is null; parse tells it apart from
                            // end of input by the token type, not by the value.
                            result = new JsonToken<>(0, null);
                            break build;
                        case 23:
                            {
                                Boolean value = Boolean.valueOf(lexer.text());
                                result = new JsonToken<>(0, value);
                                break build;
                            }
                        case 24:
                            try {
                                // Drops the first two characters of the match and reads the rest
                                // as hex; for example hex 0041 = 65 appends 'A'. An unreadable
                                // number raises ParseException with code 2.
                                int code = Integer.parseInt(lexer.text().substring(2), 16);
                                lexer.stringBuffer.append((char) code);
                                continue scan;
                            } catch (Exception e) {
                                throw new ParseException(lexer.charCount, 2, e);
                            }
                        default:
                            {
                                // No match at end of input with nothing pending means the stream
                                // is finished, so atEof is set and no token is yielded.
                                if (input == -1 && lexer.startRead == lexer.currentPos) {
                                    lexer.atEof = true;
                                    result = null;
                                    break build;
                                }
                                String message;
                                try {
                                    // Any other unmatched input is an internal error, reported
                                    // with the second message, or with the first if the table
                                    // holds only one.
                                    message = JsonLexer.ERROR_MESSAGES[1];
                                } catch (ArrayIndexOutOfBoundsException e) {
                                    message = JsonLexer.ERROR_MESSAGES[0];
                                }
                                throw new Error(message);
                            }
                    }
                    // Shared tail of the escape cases.
                    text.append(escaped);
                    continue scan;
                }
                // A missing token is replaced by type -1, the end marker that parse waits for.
                this.secondary = result;
                if (result == null) {
                    this.secondary = new JsonToken<>(-1, null);
                }
                return;
            }
        }
    }

    /**
     * Parses one complete value from reader and returns the map, list or scalar it builds,
     * throwing on extra or missing tokens. Token type 0 is a value, 1 and 2 open and close a map,
     * 3 and 4 open and close a list, 5 is skipped in states 2 and 3, and 6 is skipped only after a
     * key. For {"a":[1]}: 1 pushes a map (state 2), "a" pushes the key (4), 3 stores a new list
     * under "a" (3), 1 is added, 4 pops back to state 2, 2 leaves only the map (1), and -1 returns
     * it.
     */
    public Object parse(Reader reader) {
        try {
            // Rewinds every lexer position so the same instance can parse a new reader.
            JsonLexer lexer = (JsonLexer) primary;
            lexer.reader = reader;
            lexer.atEof = false;
            lexer.startRead = 0;
            lexer.endRead = 0;
            lexer.markedPos = 0;
            lexer.currentPos = 0;
            lexer.charCount = 0;
            lexer.lexicalState = 0;
            this.secondary = null;
            this.state = 0;
            source = null;
            // stateStack holds the state to return to for each open container or pending key;
            // valueStack holds those containers and keys, innermost first.
            LinkedList stateStack = new LinkedList<>();
            LinkedList valueStack = new LinkedList<>();
            do {
                parseNext();
                JsonToken current = (JsonToken) this.secondary;
                int state = this.state;
                if (state == -1) {
                    throw new ParseException(getPosition(), 1, current);
                }
                // In state 0 the first token decides whether the result is a scalar (state 1), a
                // map (2) or a list (3).
                if (state == 0) {
                    Object value;
                    if (current.type == 0) {
                        this.state = 1;
                        stateStack.addFirst(new Integer(1));
                        value = current.value;
                        valueStack.addFirst(value);
                    } else if (current.type == 1) {
                        this.state = 2;
                        stateStack.addFirst(new Integer(2));
                        value = mapOrEmpty(null);
                        valueStack.addFirst(value);
                    } else if (current.type == 3) {
                        this.state = 3;
                        stateStack.addFirst(new Integer(3));
                        value = listOrEmpty(null);
                        valueStack.addFirst(value);
                    } else {
                        this.state = -1;
                    }
                } else if (state == 1) {
                    // After a complete top-level value only end of input is allowed, so any
                    // further token is an error.
                    if (current.type != -1) {
                        throw new ParseException(getPosition(), 1, current);
                    }
                    return valueStack.removeFirst();
                } else if (state == 2) {
                    // Inside a map a key must be a String value; it waits on valueStack until its
                    // value arrives.
                    if (current.type == 0) {
                        if (current.value instanceof String) {
                            valueStack.addFirst((String) current.value);
                            this.state = 4;
                            stateStack.addFirst(new Integer(4));
                        } else {
                            this.state = -1;
                        }
                    } else if (current.type == 2) {
                        // Closing the outermost container leaves it alone on the stack and moves
                        // to state 1; any other container is popped and the enclosing state
                        // resumes.
                        if (valueStack.size() <= 1) {
                            this.state = 1;
                        } else {
                            stateStack.removeFirst();
                            valueStack.removeFirst();
                            this.state = peekState(stateStack);
                        }
                    } else if (current.type != 5) {
                        this.state = -1;
                    }
                } else if (state == 3) {
                    if (current.type == 0) {
                        ((List) valueStack.getFirst()).add(current.value);
                    } else if (current.type == 1) {
                        // A nested container is added to its parent before it is pushed, so the
                        // parent already holds it when it closes.
                        List parent = (List) valueStack.getFirst();
                        Map map = mapOrEmpty(null);
                        parent.add(map);
                        this.state = 2;
                        stateStack.addFirst(new Integer(2));
                        valueStack.addFirst(map);
                    } else if (current.type == 3) {
                        List parent = (List) valueStack.getFirst();
                        List list = listOrEmpty(null);
                        parent.add(list);
                        this.state = 3;
                        stateStack.addFirst(new Integer(3));
                        valueStack.addFirst(list);
                    } else if (current.type == 4) {
                        if (valueStack.size() <= 1) {
                            this.state = 1;
                        } else {
                            stateStack.removeFirst();
                            valueStack.removeFirst();
                            this.state = peekState(stateStack);
                        }
                    } else if (current.type != 5) {
                        this.state = -1;
                    }
                } else if (state == 4) {
                    // State 4 pops the pending key and stores the value under it in the enclosing
                    // map; a nested container is stored before it is filled, then parsing
                    // continues in that container's state.
                    if (current.type == 0) {
                        stateStack.removeFirst();
                        String key = (String) valueStack.removeFirst();
                        ((Map) valueStack.getFirst()).put(key, current.value);
                        this.state = peekState(stateStack);
                    } else if (current.type == 1) {
                        stateStack.removeFirst();
                        String key = (String) valueStack.removeFirst();
                        Map parent = (Map) valueStack.getFirst();
                        Object value = mapOrEmpty(null);
                        parent.put(key, value);
                        this.state = 2;
                        stateStack.addFirst(new Integer(2));
                        valueStack.addFirst(value);
                    } else if (current.type == 3) {
                        stateStack.removeFirst();
                        String key = (String) valueStack.removeFirst();
                        Map parent = (Map) valueStack.getFirst();
                        Object value = listOrEmpty(null);
                        parent.put(key, value);
                        this.state = 3;
                        stateStack.addFirst(new Integer(3));
                        valueStack.addFirst(value);
                    } else if (current.type != 6) {
                        this.state = -1;
                    }
                }
                // Any move to -1 above reports the offending token with its offset.
                if (this.state == -1) {
                    throw new ParseException(getPosition(), 1, current);
                }
            } while (((JsonToken) this.secondary).type != -1);
            // End of input came before the value was complete.
            throw new ParseException(getPosition(), 1, (JsonToken) this.secondary);
        } catch (Throwable thrown) {
            // Everything is rethrown as is, including IOException and ParseException, even though
            // parse declares neither.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * A null factory, or one that returns null, gives a new JsonList; parse always passes null.
     */
    public List listOrEmpty(JsonContainerFactory factory) {
        if (factory == null) {
            return new JsonList();
        }
        List list = factory.createList();
        return list == null ? new JsonList() : list;
    }

    /**
     * Same rule as listOrEmpty, yielding a JsonMap.
     */
    public Map mapOrEmpty(JsonContainerFactory factory) {
        if (factory == null) {
            return new JsonMap();
        }
        Map map = factory.createMap();
        return map == null ? new JsonMap() : map;
    }

    /**
     * Returns the top state without removing it, or -1 for an empty stack, which parse treats as
     * an error.
     */
    public int peekState(LinkedList list) {
        if (list.size() == 0) {
            return -1;
        }
        return (Integer) list.getFirst();
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
