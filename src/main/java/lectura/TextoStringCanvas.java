package lectura;

import java.io.ByteArrayInputStream;

/**
 * Reader for a string given by setText. It starts empty, out of full screen, and at medium letter
 * size.
 */
public class TextoStringCanvas extends StringCanvas {

    public TextoStringCanvas() {
        super();
        fullScreenMode = false;

        heightLetra = 15;
        margenSuperior = 2;
        heightLinea = 16;

        inicializar(null, "", 0, 0); //instanciamos
        // fontSizeLetra starts as large, so this switches to medium.
        toggleSizeLetter();
    }

    protected void keyPressed(int keyCode) {
        switch (keyCode) {
            case -3: // atrás
            case -2: // abajo
            case -1: // arriba
            case KEY_STAR:
            case -4: // siguiente
                keyPressedNavegar(keyCode);
                break;
            case KEY_NUM7: // tamaño de letra
                toggleSizeLetter();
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

    protected void abrir(String cadena) {
        int totalCaracteres = 0;
        try {
            // Windows-1252 is one byte per char, so the byte pages count chars.
            inputStream = new ByteArrayInputStream(cadena.getBytes("Windows-1252")); //abrimos la cadena

            totalCaracteres = inputStream.available();
            s_f = totalCaracteres % caracteres;
            partes = ((totalCaracteres / caracteres) + ((s_f == 0) ? 0 : 1));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows the last screen of the current page of the new text, or of its last page when it has
     * fewer pages.
     */
    public void setText(String cadena) {
        abrir(cadena);
        indicePaginas = (indicePaginas < partes) ? indicePaginas : partes - 1;
        setTitle(String.valueOf(partes));
        getPantalla();    //obtenemos contenido de la página actual
        indiceEnPagina = cadenas.size() - lineasPorPantalla;
    }
}
