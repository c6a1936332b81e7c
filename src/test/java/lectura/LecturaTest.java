/*
 * Checks the reader on the bundled info.txt, which it shows in parts of 2400 letters. The tests
 * cover opening, moving by line, screen and part, the star and pound keys, auto-reading with key
 * 9, and the Ir a and Buscar commands. The place read is the part index indicePaginas plus the top
 * line indiceEnPagina, both compared by enPosicion. Keys -1 and -2 move one line up and down; -3
 * and -4 move one screen back and forward.
 */
package lectura;

import static lectura.Telefono.*;
import static org.junit.Assert.*;

import java.nio.file.Files;
import java.nio.file.Paths;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The reader: start, reading keys, auto-reading, "Ir a" and "Buscar"; no note is added here. */
// abreInfoTxt..., first by name, sees Lectura as it started
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LecturaTest {

    @BeforeClass
    public static void iniciarLectura() throws Exception {
        iniciar();
    }

    @Test
    public void abreInfoTxtPorPartesEnLaPosicionGuardada() throws Exception {
        String info = new String(Files.readAllBytes(Paths.get("src/main/resources/info.txt")), "US-ASCII");
        Object lector = actual();
        assertEquals("TelefonoStringCanvas", lector.getClass().getSimpleName());
        // The title is the part count rounded up: with 5000 letters, (5000 + 2399) / 2400 gives 3.
        assertEquals(String.valueOf((info.length() + 2399) / 2400), actual().getTitle());
        enPosicion(0, 0);
        assertEquals("LECTURA", lineas(lector).elementAt(0));
        // Whitespace is removed on both sides, because the wrapped lines joined by texto do not
        // keep the file's own spacing.
        assertEquals(info.substring(0, 2400).replaceAll("\\s", ""), texto(lector).replaceAll("\\s", ""));

        Object[] numero = (Object[]) dibujar().elementAt(0);
        assertEquals("1", numero[0]);
        int[] lugar = (int[]) numero[1];
        // The first string painted is the part number, counted from 1, anchored at the top right
        // corner.
        assertArrayEquals(new int[] {actual().getWidth() - 1, 0, Graphics.TOP | Graphics.RIGHT}, lugar);
    }

    @Test
    public void derechaEIzquierdaPasanPantallasYPartes() throws Exception {
        Object lector = alInicio();
        int pantalla = entero(lector, "lineasPorPantalla");
        int ultima = lineas(lector).size() - pantalla;
        tecla(-4);
        enPosicion(0, pantalla);
        teclas(-3, -3);
        enPosicion(0, 0);

        // Presses forward until the part index changes; the cap of 100 presses makes a failure end
        // the loop instead of hanging.
        for (int i = 0; i < 100 && entero(lector, "indicePaginas") == 0; i++) {
            tecla(-4);
        }
        enPosicion(1, 0);
        tecla(-3);
        enPosicion(0, ultima);

        for (int i = 0; i < 100; i++) {
            tecla(-4);
        }
        enPosicion(1, lineas(lector).size() - pantalla);
    }

    @Test
    public void flechasAsteriscoYNumeral() throws Exception {
        Object lector = alInicio();
        int pantalla = entero(lector, "lineasPorPantalla");
        teclas(-2, -2, -1);
        enPosicion(0, 1);

        // With 100 lines and 12 per screen, division is 44, so star is expected to stop at 44,
        // then 88, then at 44 again after stepping back one screen.
        int division = 50 * (lineas(lector).size() - pantalla) / 100;
        teclas(-4, Canvas.KEY_STAR);
        enPosicion(0, division);
        tecla(Canvas.KEY_STAR);
        enPosicion(0, 2 * division);
        teclas(-3, Canvas.KEY_STAR);
        enPosicion(0, division);

        tecla(Canvas.KEY_POUND);
        assertFalse(pantalla().isFullScreenMode());
        assertTrue(entero(lector, "lineasPorPantalla") < pantalla);
        tecla(Canvas.KEY_POUND);
        assertTrue(pantalla().isFullScreenMode());
        assertEquals(pantalla, entero(lector, "lineasPorPantalla"));
    }

    @Test
    public void nueveLeeSoloConElIntervaloDeLaCajaDeApuntes() throws Exception {
        Object lector = alInicio();
        tecla(Canvas.KEY_NUM1);
        ((TextBox) actual()).setString("100");
        comando("Atr\u00e1s");
        // Key 9 takes the interval from the note box, here 100, empties the box and starts
        // auto-reading. The next press, after a second, stops it, and by then the place must have
        // moved at least three screens or into another part.
        tecla(Canvas.KEY_NUM9);
        assertEquals(100, entero(lector, "intervalo"));
        assertEquals("", ((TextBox) campo(midlet(), "txtApuntes")).getString());
        Thread.sleep(1000);
        tecla(Canvas.KEY_NUM9);
        // The sleeps on both sides of reading the place check that it no longer moves once
        // auto-reading is stopped.
        Thread.sleep(300);
        int parte = entero(lector, "indicePaginas"), linea = entero(lector, "indiceEnPagina");
        assertTrue("avanzo " + linea, parte > 0 || linea >= 3 * entero(lector, "lineasPorPantalla"));
        Thread.sleep(300);
        enPosicion(parte, linea);

        // with no number in the box the interval stays
        tecla(Canvas.KEY_NUM1);
        ((TextBox) actual()).setString("rapido");
        comando("Atr\u00e1s");
        tecla(Canvas.KEY_NUM9);
        assertEquals(100, entero(lector, "intervalo"));
        // Without a number in the box, auto-reading still starts with the old interval; the last
        // press stops it so it does not go on into later tests.
        assertEquals(Boolean.TRUE, campo(lector, "autolecura"));
        tecla(Canvas.KEY_NUM9);
    }

    @Test
    public void irAUnaParteOMantieneLaCaja() throws Exception {
        alInicio();
        comando("Ir a");
        TextBox caja = (TextBox) actual();
        // The box shows the current part counted from 1, so "2" opens part index 1.
        assertEquals("1", caja.getString());
        caja.setString("2");
        comando("Ok");
        assertSame(lector(), actual());
        enPosicion(1, 0);

        comando("Ir a");
        assertEquals("2", caja.getString());
        // A part number past the last one, or an empty box, keeps the box on screen and refills it
        // with the current part.
        caja.setString("9");
        comando("Ok");
        assertSame(caja, actual());
        assertEquals("2", caja.getString());
        caja.setString("");
        comando("Ok");
        assertSame(caja, actual());
        assertEquals("2", caja.getString());
        comando("Atr\u00e1s");
        enPosicion(1, 0);

        // a part that fails to read shows its error once; Right then goes on to part 2
        Object lector = alInicio();
        lector.getClass().getMethod("irA", int.class, int.class).invoke(lector, 2, 0);
        enPosicion(0, 0);
        tecla(-4);
        enPosicion(1, 0);
    }

    /**
     * Returns the first line of the current part, from desde on, that contains texto, or -1; only
     * the line is lower-cased, so texto must already be in lower case.
     */
    static int primeraLineaCon(String texto, int desde) throws Exception {
        for (int i = desde; i < lineas(lector()).size(); i++) {
            if (lineas(lector()).elementAt(i).toString().toLowerCase().indexOf(texto) != -1) {
                return i;
            }
        }
        return -1;
    }

    static void buscar(String texto) throws Exception {
        comando("Buscar");
        ((TextBox) actual()).setString(texto);
        comando("Ok");
        assertSame(lector(), actual());
    }

    @Test
    public void buscarMuestraLaLineaSiguienteQueLoTiene() throws Exception {
        alInicio();
        // The search ignores case and puts the first matching line at the top; repeating a word
        // goes to the next matching line after the one shown.
        buscar("TECLAS");
        int teclas = primeraLineaCon("teclas", 0);
        enPosicion(0, teclas);
        buscar("derecha");
        int derecha = primeraLineaCon("derecha", teclas + 1);
        enPosicion(0, derecha);
        buscar("derecha");
        enPosicion(0, primeraLineaCon("derecha", derecha + 1));

        // When the rest of part 0 has no match, the search opens the next part at its first
        // matching line.
        buscar("registrar");
        enPosicion(1, primeraLineaCon("registrar", 0));

        // in this part only before the line shown, in the next from its first line on
        alInicio();
        for (int i = 0; i < 13; i++) {
            tecla(-4);
        }
        buscar("lector");
        enPosicion(1, primeraLineaCon("lector", 0));
    }

    @Test
    public void buscarLoQueNoSigueDejaElLectorDondeEstaba() throws Exception {
        Object lector = alInicio();
        tecla(-4);
        int pantalla = entero(lector, "lineasPorPantalla");
        buscar("zzz");
        enPosicion(0, pantalla);
        // the letter size re-wraps the part shown, not the last one searched
        lector.getClass().getMethod("toggleSizeLetter").invoke(lector);
        assertEquals("LECTURA", lineas(lector).elementAt(0));
        lector.getClass().getMethod("toggleSizeLetter").invoke(lector);
        // only on a line before the one shown
        buscar("propio");
        enPosicion(0, pantalla);
        assertEquals("LECTURA", lineas(lector).elementAt(0));
    }

    @Test
    public void vistaMasCortaQueUnaPantallaSeDibujaTrasUnaTecla() throws Exception {
        alInicio();
        comando("Apuntes");
        Object vista = actual();
        int lineas = lineas(vista).size();
        // The view is shorter than one screen, so -2 has nowhere to go and its top line stays 0.
        assertTrue(lineas < entero(vista, "lineasPorPantalla"));
        tecla(-2);
        assertEquals(0, entero(vista, "indiceEnPagina"));
        // the part number and every line
        assertEquals(lineas + 1, dibujar().size());
    }
}
