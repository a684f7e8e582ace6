/*
 * Stand-in for Processing for Android's PMatrix3D, which no package registry serves: the 4x4
 * matrix fields that the sketch reads, the identity when new.
 */
package processing.core;

public class PMatrix3D {
  public float m00 = 1, m01, m02, m03;
  public float m10, m11 = 1, m12, m13;
  public float m20, m21, m22 = 1, m23;
  public float m30, m31, m32, m33 = 1;

  public void set(PMatrix3D src) {
    m00 = src.m00;  m01 = src.m01;  m02 = src.m02;  m03 = src.m03;
    m10 = src.m10;  m11 = src.m11;  m12 = src.m12;  m13 = src.m13;
    m20 = src.m20;  m21 = src.m21;  m22 = src.m22;  m23 = src.m23;
    m30 = src.m30;  m31 = src.m31;  m32 = src.m32;  m33 = src.m33;
  }
}
