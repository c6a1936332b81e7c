/*
 * Pages a classpath resource, sizing the pages from the stream's available() count. keyPressed
 * sends arrows, star and 9 to navigation, digits 0 to 8 to the notes handler, pound to full screen
 * and any other negative code to navigation, then repaints after each key.
 */
package lectura;

import java.io.IOException;

public class TelefonoStringCanvas extends StringCanvas {

    public TelefonoStringCanvas(Lectura mid, String file, int i, int subi) {
        super();

        // These are set before inicializar, which divides the screen height by heightLinea.
        heightLetra = 15;
        margenSuperior = 2;
        heightLinea = 16;

        inicializar(mid, file, i, subi); //instanciamos
        // Loads and wraps the starting page given by i.
        getPantalla();    //obtenemos contenido de la página actual
    }

    protected void keyPressed(int keyCode) {
        switch (keyCode) {
            case -3: // atrás
            case -2: // abajo
            case -1: // arriba
            case KEY_STAR:
            case KEY_NUM9:
            case -4: // siguiente
                keyPressedNavegar(keyCode);
                break;
            case KEY_NUM0:
            case KEY_NUM1:
            case KEY_NUM2:
            case KEY_NUM3:
            case KEY_NUM4:
            case KEY_NUM5:
            case KEY_NUM6:
            case KEY_NUM7:
            case KEY_NUM8:
                keyPressedApuntes(keyCode);
                break;
            case KEY_POUND:
                toggleFullScreen();
                break;
            default:
                // el resto de teclas negativas va a la navegación
                if (keyCode < 0) {
                    keyPressedNavegar(keyCode);
                }
                break;
        }
        repaint();
    }

    protected void abrir(String file) {
        int totalCaracteres = 0;
        try {
            inputStream = getClass().getResourceAsStream(file); //abrimos el archivo

            totalCaracteres = inputStream.available();
            // E.g. 5000 bytes: s_f = 200 and partes = 2 + 1 = 3.
            s_f = totalCaracteres % caracteres;
            partes = ((totalCaracteres / caracteres) + ((s_f == 0) ? 0 : 1));
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }
}
