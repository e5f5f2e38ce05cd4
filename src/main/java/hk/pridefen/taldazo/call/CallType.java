/*
 * Maps call kinds to fixed integer codes and back. fromCode checks the four positive codes in
 * turn, SIPCALL through GROUPCALL, so 2 gives TELCALL while 0, -1 or 7 give NONE; it never returns
 * EMPTY.
 */
package hk.pridefen.taldazo.call;

public enum CallType
{
  EMPTY(-1),

  NONE(0), 

  SIPCALL(1), 

  TELCALL(2), 

  CALLBACK(3), 

  GROUPCALL(4);

  private final int code;

  private CallType(int code)
  {
    this.code = code;
  }
  public static CallType fromCode(int code) {
    CallType result;
    if (code == SIPCALL.code) {
      result = SIPCALL;
    } else if (code == TELCALL.code) {
      result = TELCALL;
    } else if (code == CALLBACK.code) {
      result = CALLBACK;
    }
    else
    {
      if (code == GROUPCALL.code) {
        return GROUPCALL;
      }
      // any other code, EMPTY's included, maps to NONE
      result = NONE;
    }
    return result;
  }

  public int getCode()
  {
    return this.code;
  }
}
