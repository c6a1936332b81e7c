/*
 * Builds the reading screen, opened at the bookmark stored in an Apuntes instance, together with
 * text boxes for go-to, search and note entry and a canvas that shows the saved notes, all
 * reporting to one command handler. commandAction picks its branch from the screen and command
 * pair, and most branches end by returning to the reading screen. Typed notes are only buffered in
 * Apuntes until guardar or registrar writes them to the record store. The modificado flag makes
 * the notes view rebuild only after a note is added. On exit, destroyApp stores the bookmark and
 * flushes the buffer.
 */
package lectura;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

/**
 * Esta clase es el Midlet principal de la aplicación en donde
 * se encuentran los comandos y objetos principales.
 */

public class Lectura extends MIDlet implements CommandListener
{
    
    //Declaración de variables a utilizar///////////
    private Command cmdOk, cmdBack, cmdExit, cmdRegistrar,cmdBorrar, cmdIr, cmdBuscar, cmdApuntes, cmdPalabras;
    private TextoStringCanvas strApuntes;
    private TelefonoStringCanvas strp;
    private String file="/info.txt";
    private TextBox txtApuntes, txtgoto, txtBuscar, txtOpciones;
    private Apuntes apuntes;
    private int maxSize = 350; //tamaño máximo de apuntes,
    private boolean modificado=true;
    public Lectura()
    {
      // Apuntes must exist before initialize, because the reading canvas is opened at the part and
      // index read from its record 1.
      apuntes = new Apuntes();
      initialize();
    }
    /**
     * Inicializa toda la aplicación
     * cargando los textos, caracteres y demás.
     */
    private void initialize()
    {
        cmdBack = new Command("Atrás", Command.BACK, 2);
        cmdBuscar = new Command("Buscar", Command.OK, 2);
        cmdIr = new Command("Ir a", Command.OK, 4);
        cmdApuntes = new Command("Apuntes", Command.BACK, 6);
        cmdOk = new Command("Ok", Command.OK, 2);
        cmdRegistrar= new Command("Registrar", Command.OK, 5);
        cmdBorrar= new Command("Borrar Todo", Command.BACK, 5);
        cmdPalabras= new Command("Palabras", Command.OK, 4);
        cmdExit = new Command("Salir", Command.EXIT, 1);
        
        // getMarcador returns 1 for either position if record 1 cannot be read, so a failed read
        // still gives a starting point.
        strp = new TelefonoStringCanvas(this,file,apuntes.getMarcador(0),apuntes.getMarcador(1));
        strp.addCommand(cmdIr);
        strp.addCommand(cmdBuscar);
        strp.addCommand(cmdExit);
        strp.addCommand(cmdApuntes);
        strp.addCommand(cmdRegistrar);
        strp.setCommandListener(this);
        // The box takes at most three digits and is prefilled with the current part counted from
        // 1.
        txtgoto = new TextBox("Ir a: /"+strp.getPartes(),String.valueOf(strp.getIActual()+1),3,TextField.NUMERIC);
        txtgoto.addCommand(cmdOk);
        txtgoto.addCommand(cmdBack);
        txtgoto.setCommandListener(this);
        txtBuscar = new TextBox("Buscar:","",50,TextField.ANY);
        txtBuscar.addCommand(cmdOk);
        txtBuscar.addCommand(cmdBack);
        txtBuscar.setCommandListener(this);
        txtOpciones = new TextBox("Opciones:","",50,TextField.ANY);
        txtOpciones.addCommand(cmdOk);
        txtOpciones.addCommand(cmdBack);
        txtOpciones.setCommandListener(this);
        strApuntes=new TextoStringCanvas();
        strApuntes.addCommand(cmdBack);
        strApuntes.setCommandListener(this);
        // maxSize also bounds how much editar may insert, so the two must stay in step.
        txtApuntes=new TextBox("Ingrese Apunte:",null,maxSize,TextField.ANY);
        txtApuntes.addCommand(cmdBack);
        txtApuntes.addCommand(cmdOk);
        txtApuntes.addCommand(cmdBorrar);
        txtApuntes.addCommand(cmdPalabras);
        txtApuntes.setCommandListener(this);
        getDisplay().setCurrent(strp);
				
    }
    /**
     *
     * Evento de comandos, para cada acción o evento que tiene que realizarse
     * como por ejemplo al presionar alguna tecla.
     *
     */
    public void commandAction(Command command, Displayable displayable)
    {
        // The if blocks are not exclusive: a command can match several of them, and Back is
        // checked last for every screen.
        if(displayable==txtBuscar && command==cmdOk)
        {
					int iactual=strp.getIActual(), indice=strp.getIndice();
					// A search that finds nothing may have moved on a part: go back to where it was.
					if(!strp.irA(txtBuscar.getString() ))
						strp.irA(iactual, indice);
					getDisplay().setCurrent(strp);
        }
        if(displayable==txtgoto && command==cmdOk)
        {
					int iactual;
					try
					{
						// Input is counted from 1, so "3" selects part index 2; an empty or
						// non-numeric entry becomes -1 and falls into the else branch.
						iactual=Integer.parseInt(txtgoto.getString())-1;
					}
					catch (NumberFormatException nfe)
					{
						iactual=-1;
					}
					if(iactual>=0 && iactual<strp.getPartes())
					{
						strp.irA(iactual, 0);
						getDisplay().setCurrent(strp);
					}
					else
					{
						// Out of range, the box stays shown and is reset to the last part, e.g.
						// with 12 parts an entry of "20" becomes "12".
						iactual=strp.getPartes()-1;
						txtgoto.setString( String.valueOf(iactual+1) );
					}
					
        }
        if(command==cmdExit)
        {
					apuntes.guardar();
					
					exitMIDlet();
        }
        if(displayable==strp)
        {
					if (command==cmdRegistrar)
					{
						registrar();
					}
					if (command==cmdIr)
					{
						txtgoto.setString( String.valueOf(strp.getIActual()+1) );
						getDisplay().setCurrent(txtgoto);
					}
					if (command==cmdBuscar)
					{
						getDisplay().setCurrent(txtBuscar);
					}
					if (command==cmdApuntes)
					{
						
						// The notes text is rebuilt only after a note was added; otherwise the
						// earlier text is shown again.
						if(modificado)
						{
							strApuntes.setText( apuntes.getinfoAlmacenamiento() +"\n\n"+ apuntes.getApuntes());
							modificado=false;
						}
						getDisplay().setCurrent(strApuntes);
					}
        }
        if(displayable==txtApuntes)
        {
					if(command==cmdOk)
					{
						
						// The note is only appended to the in-memory buffer, where addApunte
						// capitalises its first letter and ends it with a period.
						apuntes.addApunte(txtApuntes.getString());
						txtApuntes.setString("");
						modificado=true;
						getDisplay().setCurrent(strp);
					}
					if(command==cmdBorrar)
					{
						txtApuntes.setString("");
					}
					if(command==cmdPalabras)
					{
						// Unlike notes, vocabulary is appended to record 4 straight away.
						apuntes.setVocabulario(txtApuntes.getString());
						txtApuntes.setString("");
						getDisplay().setCurrent(strp);
					}
        }
				
        if(command==cmdBack)
        {
					getDisplay().setCurrent(strp);
        }
    }
    /**
     *
     * Método que se llama al iniciar la aplicación
     */
		
    public void startApp()
    {
    }
    /**
     *
     * Metodo que se debe sobreescribir cuando se pausa la aplicación
     *
     */
    public void pauseApp(){}
    /**
     * Metodo que se sobreescribe cuando se destruye la aplicación (cerrar)
     */
    public void destroyApp(boolean unconditional)
    {
        // The bookmark is written before the canvas is closed, so the position saved is the one
        // last shown.
        apuntes.setMarcador(new int[]{strp.getIActual(),strp.getIndice()});
        strp.cerrar();
        apuntes.guardar();
    }
    /**
     *
     * Devuelve el Display de la aplicación
     */
    public Display getDisplay()
    {
        return Display.getDisplay(this);
    }
    /**
     * Cierra la aplicacion
     */
    public void exitMIDlet()
    {
        // The display is cleared, then destroyApp runs its cleanup before the platform is told the
        // MIDlet has ended.
        getDisplay().setCurrent(null);
        destroyApp(true);
        notifyDestroyed();
    }
    /**
     *
     * Metodo de edición
     *
     */
    public void editar()
    {
			
        // The canvas's pending note is inserted at the caret, cut so the box never exceeds
        // maxSize; e.g. with 300 characters in the box and an 80-character note, only its first 50
        // are inserted.
        txtApuntes.insert( (txtApuntes.getString().length()+strp.getApunte().length()<=maxSize) ? strp.getApunte():strp.getApunte().substring(0,maxSize-txtApuntes.getString().length()),txtApuntes.getCaretPosition());
        strp.setApunte("");
        getDisplay().setCurrent(txtApuntes);
				
    }

    /**
     *Metodo para registrar los apuntes utilizados en la aplicación.
     */
    public void registrar()
    {
        // Apuntes.registrar flushes the buffer into record 2, copies record 2 to a new record and
        // empties it; on failure its error code is shown before the storage figures.
        if(apuntes.registrar())
        {
            strApuntes.setText(apuntes.getinfoAlmacenamiento());
        }
        else
        {
            strApuntes.setText(apuntes.getError()+"\n\n"+apuntes.getinfoAlmacenamiento());
        }
        strp.repaint();
        getDisplay().setCurrent(strp);
    }
    //metodos del apuntes
    
    public boolean siSuperaLimite(){return apuntes.siSuperaLimite();}
    
    /**
     * Returns the note box text without changing it.
     */
    public String getApuntesString(){return txtApuntes.getString();}
    
    public void resetApuntesString(){txtApuntes.setString("");}
    
}
