/*
 * Static helpers for an Android app: rounding and a line-total calculation, sizing a ListView to
 * its rows, parsing, formatting and comparing dates with SimpleDateFormat and Joda-Time,
 * cancelling an AsyncTask, checking connectivity, regex input checks, wrapping text in an HTML
 * font color, and check-digit validation of 10- and 13-digit identification numbers. For
 * identification, validaNumeroIdentificacion checks type, digits and length, then calls
 * getObtenerDigitos to fill the static dig fields. It then dispatches on the third digit to one of
 * three instance check methods, which read those fields. The two Anterior methods are static and
 * do the same kind of check with local variables only.
 */
package com.norbenor.distrilogic.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.core.content.ContextCompat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.Hours;
import org.joda.time.Minutes;
import org.joda.time.Seconds;

public class Utils {

    /**
     * Scales by 10^places, rounds half up to a long and scales back, e.g. round(3.14159, 2):
     * 314.159 → 314 → 3.14; the result is still a binary double, so it is only the closest double
     * to the decimal value.
     */
    public static double round(double value, int places) {
        double factor = Math.pow(10, places);
        value = value * factor;
        long tmp = Math.round(value);
        return (double) tmp / factor;
    }

    /**
     * Applies the percentage discount to precio*cantidad, takes ivaProducto percent of the
     * discounted amount, and subtracts both from the gross, e.g. 10 × 3 with 10% and 12%: 30 − (3
     * + 27 × 0.12 = 3.24) = 23.76.
     */
    public static double calculaSubtotalNeto(double precio, int cantidad, double descuentoPorcentual, double ivaProducto, int decimales) {

        double subtotalBruto = (precio * cantidad);
        double subtotalDesc = (subtotalBruto * (descuentoPorcentual / 100));
        double ivaCalc = (subtotalBruto - subtotalDesc) * (ivaProducto / 100);
        double subtotalNeto = subtotalBruto - (subtotalDesc + ivaCalc);
        return round(subtotalNeto, decimales);
    }

    /**
     * Replaces the ListView's layout height with the summed height of every row, so a list placed
     * inside another scrolling container shows all rows at once instead of scrolling itself.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = listView.getPaddingTop() + listView.getPaddingBottom();
        View view = null;
        // Each row is built fresh through getView with no recycled view, so the cost grows with
        // the adapter count and is paid on every call.
        for (int i = 0; i < listAdapter.getCount(); i++) {
            view = listAdapter.getView(i, null, listView);

            if (view instanceof ViewGroup) {
                // Row groups get MATCH_PARENT/WRAP_CONTENT params before measuring so measure()
                // has layout params to read.
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            // UNSPECIFIED for both dimensions lets each row report its natural height,
            // unconstrained by the list's current size.
            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            totalHeight += view.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows, hence count − 1, e.g. 4 rows with 2px dividers add 6px;
        // with an empty adapter the term is −1 × divider height.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
        // requestLayout makes the parent re-run layout with the new height.
        listView.requestLayout();
    }

    /**
     * Returns null when the string matches neither pattern, and uses the default locale and time
     * zone; DateFormat.parse ignores trailing text after a successful match.
     */
    public static Date dateStringToDate(String dateInString) {
        //Formatos de fecha aceptados
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        Date dateTime = null;
        try {
            // The space-separated form is tried first; only its ParseException leads to the
            // 'T'-separated form.
            dateTime = formatter.parse(dateInString);
        } catch (ParseException e) {
            System.out.println(e.getMessage());
            try {
                dateTime = formatter2.parse(dateInString);
            } catch (ParseException e1) {
                System.out.println(e1.getMessage());
            }

        }
        return dateTime;
    }

    /**
     * Accepts only year-month-day and yields local midnight of that day; unparseable input gives
     * null.
     */
    public static Date dateStringToShortDate(String dateInString) {
        //Formato de fecha aceptado
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date dateTime = null;
        try {
            dateTime = formatter.parse(dateInString);
        } catch (ParseException e) {
            System.out.println("ERROR: " + e.getMessage());
        }
        return dateTime;
    }

    /**
     * Joda counts whole days between the two instants, truncating partial days, and the result is
     * negative when dateFin precedes dateInicio; a null Date makes DateTime use the current time.
     */
    public static int daysBetween(Date dateInicio, Date dateFin){
        DateTime startDate = new DateTime(dateInicio);
        DateTime enDate = new DateTime(dateFin);
        Days days = Days.daysBetween(startDate, enDate);
        return days.getDays();
    }

    /**
     * Prints a days/hours/minutes/seconds breakdown to standard output before returning the total,
     * e.g. 90061 seconds prints 1 day, 1 hour, 1 minute and 1 second; the modulo keeps each unit
     * below the next one.
     */
    public static int secondsBetween(Date dateInicio, Date dateFin){
        DateTime startDate = new DateTime(dateInicio);
        DateTime enDate = new DateTime(dateFin);
        System.out.println("db: " + startDate.toString());
        System.out.println("dv: " + enDate.toString());

        System.out.println(Days.daysBetween(startDate, enDate).getDays() + " days, ");
        System.out.println(Hours.hoursBetween(startDate, enDate).getHours() % 24 + " hours, ");
        System.out.println(Minutes.minutesBetween(startDate, enDate).getMinutes() % 60 + " minutes, ");
        System.out.println(Seconds.secondsBetween(startDate, enDate).getSeconds() % 60 + " seconds.");
        System.out.println(Seconds.secondsBetween(startDate, enDate).getSeconds() + " segundos totales");

        // The int total from Joda is the returned value; the printed lines have no effect on it.
        return Seconds.secondsBetween(startDate, enDate).getSeconds();
    }

    /**
     * Cancela la asyncTask si se encuentra en ejecucion o pendiente
     *
     * @param asyncTask tarea a cancelar, puede ser null
     */

    public static void cancelAsyncTask(AsyncTask asyncTask) {

        // FINISHED tasks are left alone; cancel(true) also allows interrupting a task whose
        // background work is already running.
        if (asyncTask != null && (asyncTask.getStatus() == AsyncTask.Status.RUNNING || asyncTask.getStatus() == AsyncTask.Status.PENDING)) {
            asyncTask.cancel(true);
        }

    }


    /**
     * Static and shared by every caller: getObtenerDigitos writes them and the three check methods
     * read them, so a check is only meaningful right after getObtenerDigitos ran on the same
     * number, and concurrent validations overwrite each other's digits.
     */
    private static int dig1, dig2, dig3, dig4, dig5, dig6, dig7, dig8, dig9, dig10;

    /**
     * Static length of the last number checked, set at the start of each instance check method and
     * used as the end of its suffix substring.
     */
    private static int totalNumeros;

    /**
     * Parses the first ten characters one by one into dig1..dig10; a string shorter than ten
     * throws StringIndexOutOfBoundsException and a non-digit character throws
     * NumberFormatException, and characters past the tenth are ignored.
     */
    public static void getObtenerDigitos(String numero) {

        dig1 = Integer.parseInt(numero.substring(0, 1));
        dig2 = Integer.parseInt(numero.substring(1, 2));
        dig3 = Integer.parseInt(numero.substring(2, 3));
        dig4 = Integer.parseInt(numero.substring(3, 4));
        dig5 = Integer.parseInt(numero.substring(4, 5));
        dig6 = Integer.parseInt(numero.substring(5, 6));
        dig7 = Integer.parseInt(numero.substring(6, 7));
        dig8 = Integer.parseInt(numero.substring(7, 8));
        dig9 = Integer.parseInt(numero.substring(8, 9));
        dig10 = Integer.parseInt(numero.substring(9, 10));

    }

    /**
     * Per-instance results of the most recent check, overwritten by every check method on this
     * instance.
     */
    int suma = 0, residuo = 0, digitoVerificador = 0;

    /**
     * Divisor for the mod-10 check of numbers whose third digit is 0 to 5.
     */
    private static int MODULO_DIEZ = 10;
    /**
     * Divisor for the mod-11 checks used when the third digit is 6 or 9.
     */
    private static int MODULO_ONCE = 11;

    /**
     * ValidaRuc: Validar ruc o cedula.<br>
     */
    public boolean validarCedulaIdentidad(String ruc) {

        totalNumeros = ruc.length();

        // A 13-digit number ending in "000" is rejected before any arithmetic.
        if (ruc.length() == 13 && ruc.substring(10, totalNumeros).equals("000")) {

            return false;
        }

        // Odd positions are doubled and even positions kept, and a product of 10 or more has 9
        // subtracted, e.g. 8 doubled is 16 → 7, which equals summing its two digits.
        int p1 = dig1 * 2;
        if (p1 >= 10) {
            p1 = p1 - 9;
        }
        int p2 = dig2 * 1;
        if (p2 >= 10) {
            p2 = p2 - 9;
        }
        int p3 = dig3 * 2;
        if (p3 >= 10) {
            p3 = p3 - 9;
        }
        int p4 = dig4 * 1;
        if (p4 >= 10) {
            p4 = p4 - 9;
        }
        int p5 = dig5 * 2;
        if (p5 >= 10) {
            p5 = p5 - 9;
        }
        int p6 = dig6 * 1;
        if (p6 >= 10) {
            p6 = p6 - 9;
        }
        int p7 = dig7 * 2;
        if (p7 >= 10) {
            p7 = p7 - 9;
        }
        int p8 = dig8 * 1;
        if (p8 >= 10) {
            p8 = p8 - 9;
        }
        int p9 = dig9 * 2;
        if (p9 >= 10) {
            p9 = p9 - 9;
        }

        suma = p1 + p2 + p3 + p4 + p5 + p6 + p7 + p8 + p9;
        // The check digit is the distance up to the next multiple of ten, e.g. sum 25 → residuo 5
        // → 5, while sum 30 → 0.
        residuo = suma % MODULO_DIEZ;

        if (residuo == 0) {
            digitoVerificador = 0;
        } else {
            digitoVerificador = MODULO_DIEZ - residuo;
        }

        // The tenth digit is the verifier; characters 11 to 13 only matter through the "000" test
        // above.
        return (digitoVerificador == dig10);
    }

    /**
     * ValidaRucSectorPublico: Validar ruc de instituciones del sector público.<br>
     * Retorna verdadero si el ruc es válido.
     */
    public boolean validarRucSectorPublico(String ruc) {

        totalNumeros = ruc.length();

        // For a 13-digit number this tests characters 10 to 13, so a number whose last four are
        // "0000" fails; a string shorter than nine characters would throw here.
        if (ruc.substring(9, totalNumeros).equals("0000")) {

            return false;

        }

        // Weights 3,2,7,6,5,4,3,2 cover only the first eight digits, because the ninth digit is
        // the verifier here.
        int p1 = dig1 * 3;
        int p2 = dig2 * 2;
        int p3 = dig3 * 7;
        int p4 = dig4 * 6;
        int p5 = dig5 * 5;
        int p6 = dig6 * 4;
        int p7 = dig7 * 3;
        int p8 = dig8 * 2;

        suma = p1 + p2 + p3 + p4 + p5 + p6 + p7 + p8 + 0;
        residuo = suma % MODULO_ONCE;

        if (residuo == 0) {

            digitoVerificador = 0;

        } else {

            // The result ranges 1 to 10, e.g. sum 50 → 50 % 11 = 6 → 5; a residuo of 1 gives 10,
            // which no single digit equals, so such numbers are rejected.
            digitoVerificador = MODULO_ONCE - residuo;

        }

        return (digitoVerificador == dig9);
    }

    /**
     * ValidaRucPersonasJuridicas: Validar ruc de personas jurídicas.<br>
     * Retorna verdadero si el ruc es válido.
     */
    public boolean validarRucPersonasJuridicas(String ruc) {

        totalNumeros = ruc.length();

        // Characters 11 to 13 equal to "000" reject the number; the mod-11 check then runs on nine
        // weighted digits with dig10 as verifier.
        if (ruc.substring(10, totalNumeros).equals("000")) {

            return false;

        }

        // Weights are 4,3,2,7,6,5,4,3,2 over the first nine digits.
        int p1 = dig1 * 4;
        int p2 = dig2 * 3;
        int p3 = dig3 * 2;
        int p4 = dig4 * 7;
        int p5 = dig5 * 6;
        int p6 = dig6 * 5;
        int p7 = dig7 * 4;
        int p8 = dig8 * 3;
        int p9 = dig9 * 2;

        suma = p1 + p2 + p3 + p4 + p5 + p6 + p7 + p8 + p9;
        residuo = suma % MODULO_ONCE;

        if (residuo == 0) {

            digitoVerificador = 0;

        } else {

            digitoVerificador = MODULO_ONCE - residuo;

        }

        return (digitoVerificador == dig10);
    }

    /**
     * Province codes 0 to NUMERO_PROVINCIAS, or exactly NUMERO_PROVINCIA_EXTRANJERO, pass the
     * first-two-digits test; the other two values are the third-digit markers that select a mod-11
     * rule.
     */
    private static int NUMERO_PROVINCIAS = 24;
    private static int NUMERO_PROVINCIA_EXTRANJERO = 30;
    private static int SECTOR_PUBLICO = 6;
    private static int PERSONA_JURIDICA = 9;

    /**
     * VerificarRucCedula: Método que verifica si el número es ruc o cédula.<br>
     */
    public boolean validaNumeroIdentificacion(String numeroIdentificacion, int tipoIdentificacion) {

        //Verifico si es Pasaporte
        if (tipoIdentificacion == 3) {
            return true;
        }
        //Verifico si solo son numeros
        if (!Utils.validateOnlyNumbers(numeroIdentificacion)) {
            // The digits-only regex also rejects the empty string, since it needs at least one
            // digit.
            return false;
        }
        //Verifico si es RUC
        if (tipoIdentificacion == 2) {
            // Any tipo other than 1, 2 or 3 skips both length checks, so a number shorter than ten
            // digits throws in getObtenerDigitos instead of returning false.
            if (numeroIdentificacion.length() != 13) {
                return false;
            }
        }
        //Verifico si es CEDULA
        if (tipoIdentificacion == 1) {
            if (numeroIdentificacion.length() != 10) {
                return false;
            }
        }

        // The first two digits are read as the province code, so "09..." gives 9.
        int provincia = Integer.parseInt(numeroIdentificacion.substring(0, 2));

        // Must run before any check method below, because they read only the static dig fields
        // filled here.
        Utils.getObtenerDigitos(numeroIdentificacion);

        // && binds tighter than ||, so this reads (0 ≤ provincia ≤ 24) or provincia == 30.
        if (provincia >= 0 && provincia <= NUMERO_PROVINCIAS || provincia == NUMERO_PROVINCIA_EXTRANJERO) {
            if (dig3 == 7 || dig3 == 8) {

                return false;
            }

            // Third digits 0 to 5 take the mod-10 check. 6 and 9 take the public-sector and
            // legal-entity RUC rules, and only for 13-digit numbers.
            if (dig3 < SECTOR_PUBLICO && this.validarCedulaIdentidad(numeroIdentificacion)) {

                return true;
            }

            if (numeroIdentificacion.length() == 13 && dig3 == SECTOR_PUBLICO) {

                return this.validarRucSectorPublico(numeroIdentificacion);
            }

            if (numeroIdentificacion.length() == 13 && dig3 == PERSONA_JURIDICA) {

                return this.validarRucPersonasJuridicas(numeroIdentificacion);
            }

        }
        // Reached for a province out of range, a failed mod-10 check, or a third digit of 6 or 9
        // on a 10-digit number.
        return false;
    }

    /**
     * Static and self-contained: every exception, including NullPointerException for null and
     * NumberFormatException for non-digits, is caught, so the method returns false instead of
     * throwing.
     */
    public static boolean ValidaCedulaIdentidadRUCAnterior2(String sCedula) {
        int lnSuma;

        try {
            int numeroTotalDigitos = sCedula.length();
            if (numeroTotalDigitos != 10 && numeroTotalDigitos != 13)
                return false; // El ruc o ci debe tener 10 o 13 dígitos.
            // Los dos primeros dígitos corresponden al codigo de la provincia
            int lnProvincia = Integer.parseInt(sCedula.substring(0, 2));
            if ((lnProvincia >= 0 && lnProvincia <= 24) || lnProvincia == 30) {
                int lnTercerDigito = Integer.parseInt(sCedula.substring(2, 3));
                int lnDigito1 = Integer.parseInt(sCedula.substring(0, 1));
                int lnDigito2 = Integer.parseInt(sCedula.substring(1, 2));
                int lnDigito3 = Integer.parseInt(sCedula.substring(2, 3));
                int lnDigito4 = Integer.parseInt(sCedula.substring(3, 4));
                int lnDigito5 = Integer.parseInt(sCedula.substring(4, 5));
                int lnDigito6 = Integer.parseInt(sCedula.substring(5, 6));
                int lnDigito7 = Integer.parseInt(sCedula.substring(6, 7));
                int lnDigito8 = Integer.parseInt(sCedula.substring(7, 8));
                int lnDigito9 = Integer.parseInt(sCedula.substring(8, 9));
                int lnDigito10 = Integer.parseInt(sCedula.substring(9, 10));
                if (lnTercerDigito == 7 || lnTercerDigito == 8)
                    return false; // El tercer dígito no puede ser 7 u 8
                // Se levanta indicadores
                boolean lbEsPersonaNatural = false;
                boolean lbEsSectorPublico = false;
                boolean lbEsPersonaJuridica = false;
                int lnDigitoVerificador = 0;
                int lnResiduo = 0;
                int lnCoeficiente = 0;
                // The third digit picks both the divisor and the weight set; lnCoeficiente stays
                // 10 for 0–5 and becomes 11 for 6 or 9.
                if (lnTercerDigito >= 0 && lnTercerDigito < 6) {
                    lnCoeficiente = 10;
                    lbEsPersonaNatural = true;
                    //Proceso para Cedulas y Ruc
                    lnDigito1 = lnDigito1 * 2;
                    if (lnDigito1 >= 10)
                        lnDigito1 = lnDigito1 - 9;
                    lnDigito2 = lnDigito2 * 1;
                    if (lnDigito2 >= 10)
                        lnDigito2 = lnDigito2 - 9;
                    lnDigito3 = lnDigito3 * 2;
                    if (lnDigito3 >= 10)
                        lnDigito3 = lnDigito3 - 9;
                    lnDigito4 = lnDigito4 * 1;
                    if (lnDigito4 >= 10)
                        lnDigito4 = lnDigito4 - 9;
                    lnDigito5 = lnDigito5 * 2;
                    if (lnDigito5 >= 10)
                        lnDigito5 = lnDigito5 - 9;
                    lnDigito6 = lnDigito6 * 1;
                    if (lnDigito6 >= 10)
                        lnDigito6 = lnDigito6 - 9;
                    lnDigito7 = lnDigito7 * 2;
                    if (lnDigito7 >= 10)
                        lnDigito7 = lnDigito7 - 9;
                    lnDigito8 = lnDigito8 * 1;
                    if (lnDigito8 >= 10)
                        lnDigito8 = lnDigito8 - 9;
                    lnDigito9 = lnDigito9 * 2;
                    if (lnDigito9 >= 10)
                        lnDigito9 = lnDigito9 - 9;
                } else if (lnTercerDigito == 6) {
                    lnCoeficiente = 11;
                    lbEsSectorPublico = true;
                    //Proceso para RUC de Sector Publico
                    lnDigito1 = lnDigito1 * 3;
                    lnDigito2 = lnDigito2 * 2;
                    lnDigito3 = lnDigito3 * 7;
                    lnDigito4 = lnDigito4 * 6;
                    lnDigito5 = lnDigito5 * 5;
                    lnDigito6 = lnDigito6 * 4;
                    lnDigito7 = lnDigito7 * 3;
                    lnDigito8 = lnDigito8 * 2;
                } else if (lnTercerDigito == 9) {
                    lnCoeficiente = 11;
                    lbEsPersonaJuridica = true;
                    //Proceso para RUC de Personas Juridicas
                    lnDigito1 = lnDigito1 * 4;
                    lnDigito2 = lnDigito2 * 3;
                    lnDigito3 = lnDigito3 * 2;
                    lnDigito4 = lnDigito4 * 7;
                    lnDigito5 = lnDigito5 * 6;
                    lnDigito6 = lnDigito6 * 5;
                    lnDigito7 = lnDigito7 * 4;
                    lnDigito8 = lnDigito8 * 3;
                    lnDigito9 = lnDigito9 * 2;
                }
                // En el sector publico el noveno digito es el verificador y no entra en la suma
                lnSuma = lnDigito1 + lnDigito2 + lnDigito3 + lnDigito4 + lnDigito5 + lnDigito6 + lnDigito7 + lnDigito8 + (lbEsSectorPublico ? 0 : lnDigito9);
                // Same check-digit rule as the instance methods: 0 for residuo 0, otherwise
                // divisor minus residuo.
                lnResiduo = lnSuma % lnCoeficiente;
                if (lnResiduo == 0) {
                    lnDigitoVerificador = 0;
                } else {
                    lnDigitoVerificador = lnCoeficiente - lnResiduo;
                }

                if (lbEsSectorPublico) {
                    if (numeroTotalDigitos == 13) {
                        // The "0000" suffix test applies only to 13-digit numbers; a 10-digit
                        // public-sector number is judged by the ninth digit alone.
                        if (sCedula.substring(9, numeroTotalDigitos).equals("0000"))
                            return false;
                    }
                    if (lnDigitoVerificador != lnDigito9)
                        return false;
                } else if (lbEsPersonaJuridica) {
                    if (numeroTotalDigitos == 13) {
                        if (sCedula.substring(10, numeroTotalDigitos).equals("000"))
                            return false;
                    }
                    if (lnDigitoVerificador != lnDigito10)
                        return false;

                } else if (lbEsPersonaNatural) {
                    if (numeroTotalDigitos == 13) {
                        sCedula.substring(10, numeroTotalDigitos);
                        if (sCedula.substring(10, numeroTotalDigitos).equals("000"))
                            return false;
                    }
                    if (lnDigitoVerificador != lnDigito10)
                        return false;
                }
                // Every branch that reaches here has passed its check-digit comparison and, for 13
                // digits, its suffix test.
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            System.out.print(e.getMessage());
        }

        return false;
    }

    /**
     * Unlike the version above, this one has no try/catch, so null or non-digit input throws; it
     * also rejects province codes above 23, so 24 and 30 fail.
     */
    public static boolean ValidaCedulaIdentidadRUCAnterior1(String sCedula) {
        int lnSuma;
        int numeroTotalDigitos = sCedula.length();
        if (numeroTotalDigitos != 10 && numeroTotalDigitos != 13)
            return false; // El ruc o ci debe tener 10 o 13 dígitos.
        // Los dos primeros dígitos corresponden al codigo de la provincia
        int lnProvincia = Integer.parseInt(sCedula.substring(0, 2));
        if (lnProvincia > 23)
            return false;
        int lnTercerDigito = Integer.parseInt(sCedula.substring(2, 3));
        int lnDigito1 = Integer.parseInt(sCedula.substring(0, 1));
        int lnDigito2 = Integer.parseInt(sCedula.substring(1, 2));
        int lnDigito3 = Integer.parseInt(sCedula.substring(2, 3));
        int lnDigito4 = Integer.parseInt(sCedula.substring(3, 4));
        int lnDigito5 = Integer.parseInt(sCedula.substring(4, 5));
        int lnDigito6 = Integer.parseInt(sCedula.substring(5, 6));
        int lnDigito7 = Integer.parseInt(sCedula.substring(6, 7));
        int lnDigito8 = Integer.parseInt(sCedula.substring(7, 8));
        int lnDigito9 = Integer.parseInt(sCedula.substring(8, 9));
        int lnDigito10 = Integer.parseInt(sCedula.substring(9, 10)); // campo a
        // verificar
        if (lnTercerDigito == 7 || lnTercerDigito == 8)
            return false; // El tercer dígito no puede ser 7 u 8
        // Se levanta indicadores
        boolean lbEsPersonaNatural = false;
        boolean lbEsSectorPublico = false;
        boolean lbEsPersonaJuridica = false;
        int lnDigitoVerificador = 0;
        int lnResiduo = 0;
        int lnCoeficiente = 0;
        if (lnTercerDigito >= 0 && lnTercerDigito < 6) {
            lnCoeficiente = 10;
            lbEsPersonaNatural = true;
            //Proceso para Cedulas y Ruc
            lnDigito1 = lnDigito1 * 2;
            if (lnDigito1 >= 10)
                lnDigito1 = lnDigito1 - 9;
            if (lnDigito2 >= 10)
                lnDigito2 = lnDigito2 - 9;
            lnDigito3 = lnDigito3 * 2;
            if (lnDigito3 >= 10)
                lnDigito3 = lnDigito3 - 9;
            if (lnDigito4 >= 10)
                lnDigito4 = lnDigito4 - 9;
            lnDigito5 = lnDigito5 * 2;
            if (lnDigito5 >= 10)
                lnDigito5 = lnDigito5 - 9;
            if (lnDigito6 >= 10)
                lnDigito6 = lnDigito6 - 9;
            lnDigito7 = lnDigito7 * 2;
            if (lnDigito7 >= 10)
                lnDigito7 = lnDigito7 - 9;
            if (lnDigito8 >= 10)
                lnDigito8 = lnDigito8 - 9;
            lnDigito9 = lnDigito9 * 2;
            if (lnDigito9 >= 10)
                lnDigito9 = lnDigito9 - 9;
        } else if (lnTercerDigito == 6) {
            //Proceso para RUC de Sector Publico
            lnCoeficiente = 11;
            lbEsSectorPublico = true;
            lnDigito1 = lnDigito1 * 3;
            lnDigito2 = lnDigito2 * 2;
            lnDigito3 = lnDigito3 * 7;
            lnDigito4 = lnDigito4 * 6;
            lnDigito5 = lnDigito5 * 5;
            lnDigito6 = lnDigito6 * 4;
            lnDigito7 = lnDigito7 * 3;
            lnDigito8 = lnDigito8 * 2;
        } else if (lnTercerDigito == 9) {
            //Proceso para RUC de Personas Juridicas
            lnCoeficiente = 11;
            lbEsPersonaJuridica = true;
            lnDigito1 = lnDigito1 * 4;
            lnDigito2 = lnDigito2 * 3;
            lnDigito3 = lnDigito3 * 2;
            lnDigito4 = lnDigito4 * 7;
            lnDigito5 = lnDigito5 * 6;
            lnDigito6 = lnDigito6 * 5;
            lnDigito7 = lnDigito7 * 4;
            lnDigito8 = lnDigito8 * 3;
            lnDigito9 = lnDigito9 * 2;
        }
        // En el sector publico el noveno digito es el verificador y no entra en la suma
        lnSuma = lnDigito1 + lnDigito2 + lnDigito3 + lnDigito4 + lnDigito5 + lnDigito6 + lnDigito7 + lnDigito8 + (lbEsSectorPublico ? 0 : lnDigito9);
        // A weighted sum of zero, which happens when every digit counted is 0, is rejected
        // outright.
        if (lnSuma > 0) {
            lnResiduo = lnSuma % lnCoeficiente;
            if (lnResiduo == 0) {
                lnDigitoVerificador = 0;
            } else {
                lnDigitoVerificador = lnCoeficiente - lnResiduo;
            }
            if (lbEsSectorPublico) {
                if (lnDigitoVerificador != lnDigito9)
                    return false;
                if (numeroTotalDigitos == 13) {
                    // Instead of rejecting a "0000" suffix, this version requires 13-digit
                    // public-sector numbers to end exactly in "0001".
                    if (!sCedula.substring(9, 13).equals("0001")) {
                        return false;
                    }
                }
            }
            if (lbEsPersonaJuridica) {
                if (lnDigitoVerificador != lnDigito10)
                    return false;
                if (numeroTotalDigitos == 13) {
                    // 13-digit numbers must end exactly in "001" here, for both the third-digit-9
                    // branch and the 0–5 branch below.
                    if (!sCedula.substring(10, 13).equals("001")) {
                        return false;
                    }
                }
            }
            if (lbEsPersonaNatural) {
                if (lnDigitoVerificador != lnDigito10)
                    return false;
                if (numeroTotalDigitos > 10) {
                    if (!sCedula.substring(10, 13).equals("001")) {
                        return false;
                    }
                }
            }
            return true;
        } else return false;
    }

    /**
     * Returns true as soon as any network reported by getAllNetworkInfo is CONNECTED, even if it
     * is not the active one; a null manager or null array gives false.
     */
    public static boolean isNetworksAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] allNetworkInfo = connectivity.getAllNetworkInfo();
            if (allNetworkInfo != null){
                for (NetworkInfo networkInfo : allNetworkInfo) {
                    if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
        /*
          Verifica si existe una red activa conectada
         */
          public static  boolean isNetworksAvailableNew(Context context){
              // Looks only at the active network; no active network means getActiveNetworkInfo
              // returns null and the method returns false.
              ConnectivityManager conManager =(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
              NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
              return networkInfo != null && networkInfo.isConnected();
          }

    /**
     * Accepts the same two input patterns as dateStringToDate and renders abbreviated weekday,
     * day, abbreviated month, year and hour:minute with Spanish names; failure of both parses
     * returns "".
     */
    public static String changeDateFormat(String dateString) {
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", new Locale("es", "ES"));
        final SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", new Locale("es", "ES"));
        final SimpleDateFormat ssg = new SimpleDateFormat("EEE, d MMM yyyy, HH:mm", new Locale("es", "ES"));
        String formattedDate = "";
        Date date = null;
        try {
            date = sdf.parse(dateString);
            formattedDate = ssg.format(date);
        } catch (ParseException e) {
            System.out.println(e.getMessage());
            try {
                date = sdf2.parse(dateString);
                formattedDate = ssg.format(date);
            } catch (ParseException e1) {
                System.out.println(e1.getMessage());
            }
        }
        return formattedDate;
    }

    /*
        Verifico si se encuentra activo entre dos fechas, en caso de ser false es porque no se encuentra.
     */
    public static boolean checkActiveCurrentDate(String dateIn, String dateEn) {
        String nowFecha ="";
        boolean isActive = false;
        // Both bounds parse to local midnight of their day, in the default time zone.
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date date1 = sdf.parse(dateIn);
            Date date2 = sdf.parse(dateEn);
            Date dateNow = new Date();

            // Today and both bounds are reduced to year-month-day text so the boundary days can be
            // compared by calendar day rather than by instant.
            nowFecha = sdf.format(dateNow);

            String inFecha = sdf.format(date1);
            String enFecha = sdf.format(date2);

            //Verifico si se encuentra dentro de las fechas
            if ((dateNow.after(date1) && dateNow.before(date2)) || nowFecha.equals(inFecha) || nowFecha.equals(enFecha)) {
                isActive = true;
            }
        } catch (ParseException e) {
            System.out.println("Error ParseException:"+e.getMessage());
        }

        return isActive;
    }

    /**
     * Same parsing as changeDateFormat, but the output drops the time, keeping weekday, day, month
     * and year with Spanish names; "" on failure.
     */
    public static String changeDateShortFormat(String dateString) {
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", new Locale("es", "ES"));
        final SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", new Locale("es", "ES"));
        final SimpleDateFormat ssg = new SimpleDateFormat("EEE, d MMM yyyy", new Locale("es", "ES"));
        String formattedDate = "";
        Date date = null;
        try {
            date = sdf.parse(dateString);
            formattedDate = ssg.format(date);
        } catch (ParseException e) {
            System.out.println(e.getMessage());
            try {
                date = sdf2.parse(dateString);
                formattedDate = ssg.format(date);
            } catch (ParseException e1) {
                System.out.println(e1.getMessage());
            }
        }
        return formattedDate;
    }

    /**
     * Change the date to a DistriLogic custom format
     *
     * @param date parse to String
     * @return String date in the specifies format
     */
    public static String changeToDistrilogicDateFormat(Date date) {
        // Produces the same text layout as changeDateFormat, but from a Date rather than a string.
        final SimpleDateFormat ssg = new SimpleDateFormat("EEE, d MMM yyyy, HH:mm", new Locale("es", "ES"));
        return ssg.format(date);
    }

    /*Patterns*/
    private static final String PATTERN_EMAIL = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

    private static final String PATTERN_NUMBERS_LETERS = "^[a-zA-Z0-9  \u00e1-\u00fa\u00c1-\u00da]+$";//Incluye los rangos de letras acentuadas
    /**
     * One or more digits and nothing else; the empty string fails.
     */
    private static final String PATTERN_ONL_NUMBERS = "^\\d+$";


    public static boolean validateEmail(String text) {
        Pattern patternEmail;
        Matcher matchEmail;
        // The pattern is compiled again on every call; matches() requires the whole text to fit,
        // not just a substring.
        patternEmail = Pattern.compile(PATTERN_EMAIL);
        matchEmail = patternEmail.matcher(text);
        return matchEmail.matches();

    }

    public static boolean validateNumbersAndLetters(String text) {
        Pattern patternNumbersLetters;
        Matcher matchNumbersLetters;
        // An empty string or one with punctuation fails, since + needs at least one allowed
        // character and matches() covers the whole input.
        patternNumbersLetters = Pattern.compile(PATTERN_NUMBERS_LETERS);
        matchNumbersLetters = patternNumbersLetters.matcher(text);
        return matchNumbersLetters.matches();

    }

    public static boolean validateOnlyNumbers(String text) {
        Pattern patternNumbers;
        Matcher matchNumbers;
        patternNumbers = Pattern.compile(PATTERN_ONL_NUMBERS);
        matchNumbers = patternNumbers.matcher(text);
        return matchNumbers.matches();

    }

    public static String getHtmlColor(Context context, int colorResId, String value){
        // getColor returns an ARGB int, and substring(2) drops the two alpha hex digits, e.g.
        // 0xFF3F51B5 → "FF3F51B5" → "#3F51B5"; this relies on the alpha byte being 0x10 or more,
        // since toHexString omits leading zeros.
        String hexColor = "#" + Integer.toHexString(ContextCompat.getColor(context, colorResId)).toUpperCase().substring(2);
        // The value is inserted into the font tag as given, for use wherever the caller renders
        // this string as HTML.
        value = "<font color='"+hexColor+"'>"+value+"</font>";
        return value;
    }

}
