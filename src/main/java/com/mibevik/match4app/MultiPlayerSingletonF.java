/*
 * Holds one shared object per process that carries multiplayer state between screens and exchanges
 * packets through Firebase Realtime Database. getSharedInstance creates it on first use.
 * asignarCallback then binds the current Activity as listener and, on screen 2, subscribes to the
 * opponent's record node. broadcast writes outgoing packets under the local record at increasing
 * indices. Each incoming child either goes straight to onRealTimeMessageReceived or, while
 * unsynced, waits in a FIFO buffer that startSync drains. The dispatcher routes each packet by its
 * type character, its code and numeroPantalla, either to one listener callback or to the
 * deck-selection fields that the screens read.
 */
package com.mibevik.match4app;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.implementation.PaqueteFirebase;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;

/*
Clase Singleton utilizada para establecer la multiplayer:
1. La clase no puede tener un constructor o instanciable.
2. La clase debe tener una referencia, ñama a esta referencia con un método get.
 */

public class MultiPlayerSingletonF implements ChildEventListener {
    private final static String TAG = "Fruta";

    private MensajeriaListener mCallback = null;
    private static MultiPlayerSingletonF MPSingletonF;
    public static int COLOR_LOCAL = 162,COLOR_OPONENTE = 50;

    // Interface que implementará la actividad para recibir los mensajes
    public interface MensajeriaListener {
        /**
         * Receives the version byte from 'W' packets on screens 2 and 3, and also a held 'V'
         * version when screen 2 binds.
         */
        void versionRecibida(byte version);
        void mensajeRecibido(char accion);
        void mazosRecibidos();
        void caracteristicaRecibida(final int caracteristica);
        void highlightSeleccion(boolean binario);
        void onReceiveMove(final boolean needs_flip, String move);
        boolean esUnMazoEquivalenteAlLocal();
    }
    // Número de pantalla que tiene el control en este momento
    public int numeroPantalla = 0;

    public boolean mGameRecordRefOpoEsUno;
    /**
     * Map of the opponent's chosen deck from 'M'/'N' packets; its "Nombre Mazo" entry fills
     * mazoSeleccionadoPorOponenteName.
     */
    public HashMap<String, Object> mazoSeleccionado;
    public ArrayList mazosRecibidosNames;
    public ArrayList mazosRecibidosPortadas;
    public DatabaseReference refMoves;
    public DatabaseReference waitingTimeNode;
    public DatabaseReference refRooms;
    public DatabaseReference refRoomsFriends;
    public int mazoSeleccionadoPorLocal;
    public int mazoSeleccionadoPorOponente;
    public String mazoSeleccionadoPorOponenteName;
    public String mazoSeleccionadoPorLocalName;
    /**
     * Set true by 'O'/'L' packets, which send only a name, and false by 'M'/'N' packets, which
     * send the whole deck map.
     */
    public boolean mazoSeleccionadoPorOponenteEstaEnRangoLocal;
    public boolean esUnMazoEquivalenteAlLocal;
    public boolean isPlayer1;

    /**
     * Holds that a 'V' version arrived while numeroPantalla was 0, until asignarCallback binds
     * screen 2 and delivers it.
     */
    private boolean versionPendiente;
    private Byte versionPendienteByte;
    /**
     * While true, resyncAll stops draining the buffer and leaves the remaining packets queued for
     * a later startSync.
     */
    public boolean cambiandoPantalla;
    /**
     * Tracks which deck lists have arrived: 0 means none, 2 names only, 3 covers only, and 1 both,
     * which fires mazosRecibidos.
     */
    public int mazosYaSeRecibieron;
    public ArrayList mazosLocalesNames;
    public ArrayList mazosLocalesNamesTODOS;

    public boolean accesoPermitidoADatabase;//(global) para acceder a la Realtime Database


    public String nombre_oponente = "";
    public String nombre_local = "";

    public FirebaseDatabase database;
    public DatabaseReference mGameRecordRef = null, mGameRecordRefOpo = null;

    /**
     * Incoming packets held while isSynced is false. They are appended at the tail and popped from
     * the head, so they replay in arrival order.
     */
    private ArrayDeque<PaqueteFirebase> mUnsyncBuffer;

    public DatabaseReference electionRegistrationNode;
    public DatabaseReference loginNode;
    public boolean jugandoEnModoAutomatico = false;

    /**
     * numeroPantalla is set even when the context is not an Activity or the cast fails. A failed
     * cast is swallowed and leaves the earlier listener in place.
     */
    public void asignarCallback(Context context, int numeroPantalla) {
        this.numeroPantalla = numeroPantalla;
        try {
            if (context instanceof Activity) {
                mCallback = (MensajeriaListener) context;

                // Entering screen 2 restarts outgoing numbering at 0 and subscribes to the
                // opponent node; Firebase then reports every child already there through
                // onChildAdded. If that node is unset, the method returns here, so a held version
                // is not delivered either.
                if (numeroPantalla == 2) {
                    mMoveIndex = 0;
                    mMoveIndexOpo = 0;
                    if (mGameRecordRefOpo == null) {return;}
                    mGameRecordRefOpo.addChildEventListener(this);
                }
                // A version held from screen 0 is delivered once and then cleared.
                if (versionPendiente && this.numeroPantalla == 2) {
                    versionPendiente = false;
                    mCallback.versionRecibida(versionPendienteByte);
                }
            }
        } catch (ClassCastException e) {
        }
    }

    private int mMoveIndex, mMoveIndexOpo;

    /**
     * Stopping on cambiandoPantalla leaves isSynced false, so new packets keep queuing behind the
     * remainder instead of overtaking it.
     */
    private void resyncAll() {
        while (!mUnsyncBuffer.isEmpty() && !cambiandoPantalla) {
            onRealTimeMessageReceived(true, mUnsyncBuffer.pop());
        }
        if (mUnsyncBuffer.isEmpty()) {
            isSynced = true;
        }
    }

    /**
     * Afterwards, the dispatcher branches that check the listener skip their callback. The deck
     * branches call it unchecked inside try blocks, so the resulting exception is caught and
     * printed.
     */
    public void detachModulator() {
        mCallback = null;
    }

    public void startSync() {
        if (!isSynced) {
            resyncAll();
        }
    }

    /**
     * From here on, onChildAdded queues packets instead of dispatching them, until startSync.
     */
    public void stopSync() {
        isSynced = false;
    }

    /**
     * Unsubscribes from the opponent node. With allData true it also deletes the local record,
     * because writing null removes a node in Realtime Database.
     */
    public void flush(boolean allData) {
        if (mGameRecordRefOpo != null) {
            mGameRecordRefOpo.removeEventListener(this);
        }
        if (mGameRecordRef != null && allData) {
            mGameRecordRef.setValue(null);
        }
    }

    /**
     * Each new child is decoded as a PaqueteFirebase, then dispatched at once when synced or
     * queued otherwise.
     */
    public void onChildAdded(DataSnapshot dataSnapshot, String s) {
        PaqueteFirebase value = dataSnapshot.getValue(PaqueteFirebase.class);
        if (isSynced) {
            onRealTimeMessageReceived(false, value);
            mMoveIndexOpo++;
        } else {
            mUnsyncBuffer.add(value);
            mMoveIndexOpo++;
        }
    }

    public void onChildChanged(DataSnapshot dataSnapshot, String s) {

    }

    public void onChildRemoved(DataSnapshot dataSnapshot) {

    }

    public void onChildMoved(DataSnapshot dataSnapshot, String s) {

    }

    public void onCancelled(DatabaseError databaseError) {

    }

    /**
     * toString gives the node's absolute URL. Starting the slash search at index 15 passes the two
     * slashes after the scheme, so the result is the path from its leading slash, which
     * getReference accepts.
     */
    private String getPath(DatabaseReference databaseReference) {
        String queue = databaseReference.toString(), promise = queue.substring(queue.indexOf('/', 15));

        return promise;
    }

    public int timerWaitingOpponent;

    public String codigoDeChallenge = "";
    public boolean amigoIntentaReutilizarCodigo = false;
    /**
     * Starts false, so packets that arrive before the first startSync are queued.
     */
    boolean isSynced = false;

    private MultiPlayerSingletonF() {
        // Constructor vacio ya que solo se realizará la implementación estática
    }


    /**
     * Creates and fills the instance only on the first call; later calls return the same object
     * unchanged.
     */
    public static MultiPlayerSingletonF getSharedInstance(Context context) {

        if (MPSingletonF == null) {
            // Variable usada para crear una sola instancia (patrón Singleton)
            MPSingletonF = new MultiPlayerSingletonF();

            MPSingletonF.accesoPermitidoADatabase = false;
            MPSingletonF.versionPendiente = false;
            MPSingletonF.versionPendienteByte = (byte) 1;
            MPSingletonF.cambiandoPantalla = false;
            MPSingletonF.mazosYaSeRecibieron = 0;

            MPSingletonF.timerWaitingOpponent = 90;
            MPSingletonF.mazosLocalesNames = new ArrayList<String>();
            MPSingletonF.mazosLocalesNamesTODOS = new ArrayList<String>();

            MPSingletonF.mazoSeleccionadoPorLocal = -1;
            MPSingletonF.mazoSeleccionadoPorOponente = -1;
            MPSingletonF.mazoSeleccionadoPorOponenteName = "";
            MPSingletonF.mazoSeleccionadoPorLocalName = "";
            MPSingletonF.mazosRecibidosNames = null;
            MPSingletonF.mazosRecibidosPortadas = null;
            MPSingletonF.database = FirebaseDatabase.getInstance();
            MPSingletonF.mUnsyncBuffer = new ArrayDeque<>();

            MPSingletonF.codigoDeChallenge = "";
            MPSingletonF.amigoIntentaReutilizarCodigo = false;
        }
        return MPSingletonF;
    }

    /**
     * Clears the deck-selection state for a new exchange. The lists are emptied in place, so any
     * other holder of those list objects sees them empty too. Database references, the sync
     * buffer, isSynced and the listener are left as they are.
     */
    public void resetearSingleton() {
        MPSingletonF.codigoDeChallenge = "";
        MPSingletonF.amigoIntentaReutilizarCodigo = false;
        MPSingletonF.mazosYaSeRecibieron = 0;
        MPSingletonF.mazoSeleccionadoPorLocal = -1;
        MPSingletonF.mazoSeleccionadoPorOponente = -1;
        MPSingletonF.mazoSeleccionadoPorOponenteName = "";
        MPSingletonF.mazoSeleccionadoPorLocalName = "";
        MPSingletonF.mazoSeleccionadoPorOponenteEstaEnRangoLocal = false;
        MPSingletonF.esUnMazoEquivalenteAlLocal = false;

        if(MPSingletonF.mazosLocalesNames!=null)MPSingletonF.mazosLocalesNames.clear();
        if(MPSingletonF.mazosLocalesNamesTODOS!=null)MPSingletonF.mazosLocalesNamesTODOS.clear();
        if(MPSingletonF.mazosRecibidosNames!=null)MPSingletonF.mazosRecibidosNames.clear();
        if(MPSingletonF.mazosRecibidosPortadas!=null)MPSingletonF.mazosRecibidosPortadas.clear();
        MPSingletonF.mazoSeleccionado = null;

    }

    /**
     * push adds a child under a generated unique key that holds pushKey. Any exception, such as
     * from an unset node, is swallowed.
     */
    public void electionRegistration(String pushKey) {
        try {
            electionRegistrationNode.push().setValue(pushKey);
        } catch(Exception e) {

        }
    }

    /**
     * Nothing is sent in automatic mode. Player 1 writes under "/1/" of the local record and the
     * other player under "/2/", keyed by mMoveIndex; with mMoveIndex at 3, player 1 writes to path
     * + "/1/3". The index advances only when building and writing the packet did not throw, and
     * errors are swallowed.
     */
    public void broadcast(ArrayList<String> arrayList, HashMap<String, Object> hashMap, byte TYPE, Byte subTYPE) {
        if (jugandoEnModoAutomatico) {
            return;
        }
        try {
            PaqueteFirebase MPS;
            MPS = new PaqueteFirebase(arrayList, hashMap, TYPE, subTYPE);

            if (isPlayer1) database.getReference(getPath(mGameRecordRef) + "/1/" + mMoveIndex).setValue(MPS);
            else database.getReference(getPath(mGameRecordRef) + "/2/" + mMoveIndex).setValue(MPS);

            mMoveIndex++;
        }
        catch(Exception e)
        {}
    }

    /**
     * Packets with a non-null S are short control messages, routed by type, code and screen, and
     * the first matching branch wins. Packets with a null S carry a list in L or a map in M for
     * the deck exchange. The pendiente flag does not change routing.
     */
    private void onRealTimeMessageReceived(boolean pendiente, PaqueteFirebase MPS) {

        char TYPE = (char)MPS.T;
        char REQUEST_CODE_OR_MESSAGE;

        if(MPS.S != null) {
            byte versionByte = MPS.S;
            // The same byte read as a character code, so 69 becomes 'E'.
            REQUEST_CODE_OR_MESSAGE = (char)(int)MPS.S;

            if (mCallback != null && TYPE == 'W' && numeroPantalla == 2) {//Evento cuando RANDOMPLAY recibe la versión
                mCallback.versionRecibida(versionByte);
            }
            else if (mCallback != null && TYPE == 'W' && numeroPantalla == 3) {//Evento cuando TRADING recibe la versión
                mCallback.versionRecibida(versionByte);
            }
            else if (mCallback != null && TYPE == 'S' && numeroPantalla == 2) {//Cuando vienen S mensajes
                mCallback.mensajeRecibido(REQUEST_CODE_OR_MESSAGE);
            }
            else if (mCallback != null && TYPE == 'F' && REQUEST_CODE_OR_MESSAGE == 'N' && numeroPantalla == 2) {//Cuando oponente pide la lista de mazos locales
                // New lists replace the old ones rather than clearing them, so lists handed out
                // earlier keep their contents.
                mazosRecibidosNames = new ArrayList();//Se va a reestablecer MazosRecibidosNames porque va a vovler a arrancar el Trading
                mazosRecibidosPortadas = new ArrayList();//Se va a reestablecer MazosRecibidosPortadas porque va a vovler a arrancar el Trading
                mCallback.mazosRecibidos();//TODO Si está vacía, entonces llama a un AlertDialog de que no hay Mazos Disponibles
            }
            else if (mCallback != null && TYPE == 'J' && numeroPantalla == 3) {//Cuando PEDIRON IR A JUEGO
                mCallback.mensajeRecibido(REQUEST_CODE_OR_MESSAGE);
            }
            else if (mCallback != null && TYPE == 'M' && REQUEST_CODE_OR_MESSAGE== 'E' && numeroPantalla == 2) {//Cuando oponente me SACÓ en RANDOMPLAY
                mCallback.mensajeRecibido(REQUEST_CODE_OR_MESSAGE);

            }
            else if (mCallback != null && TYPE == 'M' && REQUEST_CODE_OR_MESSAGE == 'E' && numeroPantalla == 3) {//Cuando oponente me SACÓ en TRADING
                mCallback.mensajeRecibido(REQUEST_CODE_OR_MESSAGE);

            } else if (mCallback != null && numeroPantalla == 3 && TYPE == 'C' && (REQUEST_CODE_OR_MESSAGE == '0' || REQUEST_CODE_OR_MESSAGE == '1' || REQUEST_CODE_OR_MESSAGE == '2' || REQUEST_CODE_OR_MESSAGE == '3' || REQUEST_CODE_OR_MESSAGE == '4' || REQUEST_CODE_OR_MESSAGE == '5')) {
                // Maps each digit character to its value, so '3' becomes 3. The outer condition
                // guarantees that one digit matches, so -1 is never passed.
                int caracteristica_aux = -1;
                if (REQUEST_CODE_OR_MESSAGE == '0') {
                    caracteristica_aux = 0;
                } else if (REQUEST_CODE_OR_MESSAGE == '1') {
                    caracteristica_aux = 1;
                } else if (REQUEST_CODE_OR_MESSAGE == '2') {
                    caracteristica_aux = 2;
                } else if (REQUEST_CODE_OR_MESSAGE == '3') {
                    caracteristica_aux = 3;
                } else if (REQUEST_CODE_OR_MESSAGE == '4') {
                    caracteristica_aux = 4;
                } else if (REQUEST_CODE_OR_MESSAGE == '5') {
                    caracteristica_aux = 5;
                }
                mCallback.caracteristicaRecibida(caracteristica_aux);
            }
            else {
                // Reached for an 'E' code only when no branch above matched, for example with no
                // listener bound or on another screen. After 1.9 seconds the runnable checks the
                // listener and screen again, and delivers a type 'M' exit only if screen 2 is
                // active by then. Handler() posts to the current thread's looper.
                if(TYPE!='R' && REQUEST_CODE_OR_MESSAGE == 'E') {
                    Handler h = new Handler();
                    h.postDelayed(() -> {
                        if (mCallback != null && TYPE == 'M'&& REQUEST_CODE_OR_MESSAGE == 'E' && numeroPantalla == 2) {//Cuando oponente me SACÓ en RANDOMPLAY
                            mCallback.mensajeRecibido(REQUEST_CODE_OR_MESSAGE);
                        }

                    }, 1900L);
                }
                else if (TYPE == 'V' && numeroPantalla == 0) {//Versión recibida antes de tener pantalla; se guarda para después
                    versionPendiente = true;
                    versionPendienteByte = MPS.S;
                }
                else if (numeroPantalla == 3) {
                    if((TYPE == 'S' && REQUEST_CODE_OR_MESSAGE == 'O') || (TYPE == 'F' && REQUEST_CODE_OR_MESSAGE == 'N')) {
                        // Estos mensajes se ignoran en TRADING
                    } else {
                        broadcast(null, null, (byte) 'J', (byte) 'E');
                        if (mCallback != null) mCallback.mensajeRecibido('E');
                    }

                }
            }

        }//Agrega esto con TODOS LOS PRIMEROS NO MAS QUE SON MENSAJES DE SISTEMA
        else {
            if (TYPE == 'D' || TYPE == 'P') {//Es una de las respuestas del oponente diciendome los mazos Disponibles
                try {
                    if (TYPE == 'D') {//D = Nombres de mazos Disponibles
                        mazosRecibidosNames = MPS.L;
                        // Names arriving first move the count from 0 to 2, then covers move it
                        // from 2 to 1 and fire mazosRecibidos; covers arriving first give 3, then
                        // names give 1. A repeat after both have arrived restarts the count at 2
                        // or 3.
                        if (mazosYaSeRecibieron == 3) {
                            mazosYaSeRecibieron = 1;
                        } else {
                            mazosYaSeRecibieron = 2;
                        }
                    } else if (TYPE == 'P') {//P = Portadas de los mazos Disponibles
                        mazosRecibidosPortadas = MPS.L;
                        if (mazosYaSeRecibieron == 2) {
                            mazosYaSeRecibieron = 1;
                        } else {
                            mazosYaSeRecibieron = 3;
                        }
                    }
                    if (mazosYaSeRecibieron == 1) {
                        mCallback.mazosRecibidos();//TODO Si está vacía, entonces llama a un AlertDialog de que no hay Mazos Disponibles
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else if (TYPE == 'M' || TYPE == 'N') {//Oponente ha seleccionado un mazo

                try {
                    mazoSeleccionado = MPS.M;
                    mazoSeleccionadoPorOponenteEstaEnRangoLocal = false;
                    mazoSeleccionadoPorOponenteName = mazoSeleccionado.get("Nombre Mazo").toString();
                    // The deck and its name are stored before the listener is called, so the
                    // listener can read them through the shared instance.
                    esUnMazoEquivalenteAlLocal = mCallback.esUnMazoEquivalenteAlLocal();
                    // 'M' and 'O' request highlight false, and 'N' and 'L' request true.
                    if(TYPE=='M') mCallback.highlightSeleccion(false);
                    else mCallback.highlightSeleccion(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else if (TYPE == 'O' || TYPE == 'L') {//Oponente ha seleccionado un mazo que está en el rango local
                try {
                    // Takes the first name, or null when the list is missing or empty.
                    mazoSeleccionadoPorOponenteName = MPS.L != null&&MPS.L.size()>0?MPS.L.get(0):null;
                    mazoSeleccionadoPorOponenteEstaEnRangoLocal = true;
                    if(TYPE=='O') mCallback.highlightSeleccion(false);
                    else mCallback.highlightSeleccion(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
