/*
 * Tokenizes JSON from a String source around a shared position. skipWhitespace moves that position
 * past whitespace and comments. peekToken and canBeginValue look at the next character without
 * consuming it, while consumeToken and consumeExpected step past it. A position of -1 means the
 * input is used up, and later calls then see no token.
 */
package json2;

import kotlin.text.StringsKt;

public final class StringLexer extends BaseLexer {
  public StringLexer(String str) {
    super(str);
  }

  @Override // json.BaseLexer
  public final boolean canBeginValue() {
    int skipWhitespace = skipWhitespace();
    // False at end of input or before a separator or closer, e.g. from position 0 the source "  ]"
    // skips to index 2 and gives false.
    return skipWhitespace < ((String) this.source).length()
        && skipWhitespace != -1
        && ((String) this.source).charAt(skipWhitespace) != ','
        && ((String) this.source).charAt(skipWhitespace) != ':'
        && ((String) this.source).charAt(skipWhitespace) != ']'
        && ((String) this.source).charAt(skipWhitespace) != '}';
  }

  @Override // json.BaseLexer
  public final byte consumeToken() {
    int skipWhitespace = skipWhitespace();
    if (skipWhitespace < ((String) this.source).length() && skipWhitespace != -1) {
      int i = skipWhitespace + 1;
      this.position = i;
      return TokenKind.fromChar(((String) this.source).charAt(skipWhitespace));
    }
    // At end of input, or with position -1, returns 10 without stepping past any character.
    return (byte) 10;
  }

  @Override // json.BaseLexer
  public final void consumeExpected(char c) {
    int skipWhitespace = skipWhitespace();
    if (skipWhitespace < ((String) this.source).length() && skipWhitespace != -1) {
      char charAt = ((String) this.source).charAt(skipWhitespace);
      int i = skipWhitespace + 1;
      this.position = i;
      if (charAt != c) {
        fail(c);
        throw null;
      }
      return;
    }
    this.position = -1;
    fail(c);
    throw null;
  }

  @Override // json.BaseLexer
  public final byte peekToken() {
    int skipWhitespace = skipWhitespace();
    if (skipWhitespace < ((String) this.source).length() && skipWhitespace != -1) {
      // Leaves position on the character rather than past it, so the next consume reads it again.
      this.position = skipWhitespace;
      return TokenKind.fromChar(((String) this.source).charAt(skipWhitespace));
    }
    return (byte) 10;
  }

  // Skips whitespace plus block and line comments; returns the new position.
  @Override // json.BaseLexer
  public final int skipWhitespace() {
    int i2 = this.position;
    if (i2 == -1) {
      return i2;
    }
    String obj = (String) this.source;
    while (i2 < obj.length()) {
      char charAt = obj.charAt(i2);
      if (charAt != ' ' && charAt != '\n' && charAt != '\r' && charAt != '\t') {
        if (charAt != '/') {
          break;
        }
        int next = i2 + 1;
        // A lone slash at the end, or one not followed by * or /, stops skipping with position on
        // the slash.
        if (next >= obj.length()) {
          break;
        }
        char charAt3 = obj.charAt(next);
        if (charAt3 == '*') {
          i2 = StringsKt.C("*/", i2 + 2, 4, obj);
          // A -1 result moves position to the end and fails; any other index steps two past.
          if (i2 == -1) {
            this.position = obj.length();
            BaseLexer.failWithMessage(
                this,
                "Expected end of the block comment: \"*/\", but had EOF instead",
                0,
                null,
                6);
            throw null;
          }
          i2 += 2;
          continue;
        }
        if (charAt3 != '/') {
          break;
        }
        i2 = StringsKt.B(obj, '\n', i2 + 2, 4);
        // A -1 result jumps to the end; otherwise the shared increment below steps past the index
        // found.
        if (i2 == -1) {
          i2 = obj.length();
          continue;
        }
      }
      i2++;
    }
    this.position = i2;
    return i2;
  }
}
