// Stand-in for the Android support library's @NonNull annotation (android.support.annotation).
package android.support.annotation;

public @interface NonNull {
}
