package lectura;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;
import javax.microedition.rms.RecordStore;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * The phone for the tests: starts Lectura as MicroEmulator starts it and drives it as a user
 * does. The MIDlet's classes come from the emulator's class loader, so its fields are read by
 * name.
 */
class Telefono {

    static void iniciar() throws Exception {
        Headless.main(new String[] {"--rms", "memory", "lectura.Lectura"});
        esperar();
    }

    /** Starts Lectura again in the same emulator, with the same record store. */
    static void reiniciar() throws Exception {
        Field instancia = Common.class.getDeclaredField("instance");
        instancia.setAccessible(true);
        ((Common) instancia.get(null)).initMIDlet(true);
        esperar();
    }

    static DisplayAccess pantalla() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    static Object midlet() {
        return MIDletBridge.getMIDletAccess().midlet;
    }

    static Displayable actual() {
        return pantalla().getCurrent();
    }

    /** Waits until the emulator has handled the events queued so far and those they queued. */
    static void esperar() throws Exception {
        for (int i = 0; i < 2; i++) {
            CountDownLatch hecho = new CountDownLatch(1);
            pantalla().getDisplay().callSerially(hecho::countDown);
            hecho.await(10, TimeUnit.SECONDS);
        }
    }

    static void tecla(int codigo) throws Exception {
        pantalla().keyPressed(codigo);
        esperar();
    }

    static void teclas(int... codigos) throws Exception {
        for (int i = 0; i < codigos.length; i++) {
            tecla(codigos[i]);
        }
    }

    /** Types a note in the note box, opened with key 1, and adds it with Ok. */
    static void apuntar(String nota) throws Exception {
        tecla(Canvas.KEY_NUM1);
        ((TextBox) actual()).setString(nota);
        comando("Ok");
    }

    static String repetir(String s, int veces) {
        StringBuffer r = new StringBuffer();
        for (int i = 0; i < veces; i++) {
            r.append(s);
        }
        return r.toString();
    }

    /** Fires the command that the shown screen holds under this label. */
    static void comando(String etiqueta) throws Exception {
        Displayable d = actual();
        Method comandos = Displayable.class.getDeclaredMethod("getCommands");
        comandos.setAccessible(true);
        for (Object c : (Vector) comandos.invoke(d)) {
            if (((Command) c).getLabel().equals(etiqueta)) {
                pantalla().commandAction((Command) c, d);
                esperar();
                return;
            }
        }
        throw new AssertionError("no command " + etiqueta + " on " + d);
    }

    static Field campoDe(Object o, String nombre) throws Exception {
        for (Class c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(nombre);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
            }
        }
        throw new NoSuchFieldException(nombre);
    }

    static Object campo(Object o, String nombre) throws Exception {
        return campoDe(o, nombre).get(o);
    }

    static void fijar(Object o, String nombre, Object valor) throws Exception {
        campoDe(o, nombre).set(o, valor);
    }

    /** Lectura's record store, "apuntes". */
    static RecordStore registros() throws Exception {
        return (RecordStore) campo(campo(midlet(), "apuntes"), "recordStore");
    }

    static Object lector() throws Exception {
        return campo(midlet(), "strp");
    }

    /** Shows the reader at the first line of part 1, the pointer on the top row, nothing pending. */
    static Object alInicio() throws Exception {
        Object lector = lector();
        pantalla().setCurrent((Displayable) lector);
        fijar(lector, "indicePaginas", 0);
        Method pantalla = lector.getClass().getSuperclass().getDeclaredMethod("getPantalla");
        pantalla.setAccessible(true);
        pantalla.invoke(lector);
        fijar(lector, "indiceEnPagina", 0);
        fijar(lector, "indicePuntero", 0);
        fijar(lector, "apunte", "");
        esperar();
        return lector;
    }

    static int entero(Object o, String nombre) throws Exception {
        return ((Integer) campo(o, nombre)).intValue();
    }

    static Vector lineas(Object canvas) throws Exception {
        return (Vector) campo(canvas, "cadenas");
    }

    /** Lines desde to hasta of a canvas, each followed by a space. */
    static String texto(Object canvas, int desde, int hasta) throws Exception {
        StringBuffer texto = new StringBuffer();
        for (int i = desde; i <= hasta; i++) {
            texto.append(lineas(canvas).elementAt(i)).append(' ');
        }
        return texto.toString();
    }

    static String texto(Object canvas) throws Exception {
        return texto(canvas, 0, lineas(canvas).size() - 1);
    }

    static void enPosicion(int parte, int linea) throws Exception {
        assertEquals("parte", parte, entero(lector(), "indicePaginas"));
        assertEquals("linea", linea, entero(lector(), "indiceEnPagina"));
    }

    /** Paints the shown screen and returns what it drew: each string with its place and font. */
    static Vector dibujar() {
        final Vector dibujado = new Vector();
        pantalla().paint(new Graphics() {
            Font letra = Font.getDefaultFont();
            public void setColor(int rgb) {}
            public void fillRect(int x, int y, int w, int h) {}
            public void drawLine(int x1, int y1, int x2, int y2) {}
            public void setFont(Font f) { letra = f; }
            public void drawString(String s, int x, int y, int anchor) {
                dibujado.addElement(new Object[] {s, new int[] {x, y, anchor}, letra});
            }
        });
        return dibujado;
    }
}
