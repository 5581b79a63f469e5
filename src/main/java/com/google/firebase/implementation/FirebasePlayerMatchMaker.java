/*
 * Runs matchmaking through a Firebase Realtime Database. findMatch either joins an open challenge
 * under the rooms node or the friends-rooms node inside a transaction, or it falls back to
 * SelfChallengeManager, which publishes the user's own challenge and listens until another user
 * fills it. Matcher and MatcherFriends scan the children. Their onComplete either reports a joined
 * match through onMatchFound or calls an OnFailCallback that starts the fallback. The handlers
 * share state through outer fields (mSelectedChallenge, mChallengeRef, seEncontroASiMismo) and
 * through references stored on the MultiPlayerSingletonF instance. stop() deletes the user's
 * challenge through SelfChallengeCanceller.
 */
package com.google.firebase.implementation;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;
import com.mibevik.match4app.MultiPlayerSingletonF;

import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class FirebasePlayerMatchMaker
{
    private final static String TAG = "Fruta";

	private boolean mClosed = false;

	private Challenge mSelectedChallenge = null;

	private DatabaseReference mChallengeRef;

	public static final String ROOM_ID = "/R";
	public static final String FRIENDS_ROOM_ID = "/F";
	public static final String GAMES_RECORD = "/M";

	public DatabaseReference seEncontroASiMismo = null;

	private boolean yaSeEjecutoDoTransactionSelfChallengeManager = false;

    private String currentUserId;

	private String codigoDeChallenge;

	private MultiPlayerSingletonF MPSingletonF;

	/**
	 * Resolves the database nodes on the shared singleton. It must run before findMatch, because
	 * every handler reads refRooms, refRoomsFriends and refMoves from that singleton.
	 */
	private FirebasePlayerMatchMaker(MultiPlayerSingletonF MPSingletonF, OnMatchMadeCallback cb, String currentUserId, OnFriendsNodeCallback cbb) {
        mOnFriendsNodeCallback = cbb;
        mOnCompleteCallback = cb;
        this.MPSingletonF = MPSingletonF;
        MPSingletonF.refRooms = MPSingletonF.database.getReference(ROOM_ID);
        MPSingletonF.refRoomsFriends = MPSingletonF.database.getReference(FRIENDS_ROOM_ID);
		MPSingletonF.refMoves = MPSingletonF.database.getReference(GAMES_RECORD);
		this.currentUserId = currentUserId;
		MPSingletonF.loginNode = MPSingletonF.database.getReference("/L");
		MPSingletonF.waitingTimeNode = MPSingletonF.database.getReference("/W");
		MPSingletonF.electionRegistrationNode = MPSingletonF.database.getReference("/X"); // nodo para la elección del Líder
	}

	/**
	 * The public order puts currentUserId before the match callback; the private constructor takes
	 * them the other way round.
	 */
	public static FirebasePlayerMatchMaker newInstance(MultiPlayerSingletonF MPSingletonF, String currentUserId, OnMatchMadeCallback cb, OnFriendsNodeCallback cbb) {
		return new FirebasePlayerMatchMaker(MPSingletonF, cb, currentUserId, cbb);
	}

	/**
	 * Called by onMatchFound once both players are set on the singleton; receivers can then read
	 * mLocalPlayerIndex and mOpener.
	 */
	public static interface OnMatchMadeCallback {
		void run(FirebasePlayerMatchMaker match);
	}

	/**
	 * Called only on the code-search path (type 3), when MatcherFriends fails and before the
	 * fallback challenge is uploaded.
	 */
	public static interface OnFriendsNodeCallback {
		void run(FirebasePlayerMatchMaker match);		
	}

	/**
	 * Called when a scan finds nothing to join, or when it finds a challenge that already contains
	 * the current user.
	 */
	public static interface OnFailCallback
	{
		void onFail();
	}

	private OnMatchMadeCallback mOnCompleteCallback;
	private OnFriendsNodeCallback mOnFriendsNodeCallback;

	protected Matcher mMatcher;
	private MatcherFriends mMatcherFriends;

	protected SelfChallengeCanceller mSelfChallengeCanceller;

	/**
	 * Set by onMatchFound: 1 on the side that published the challenge, 0 on the side that joined.
	 */
	public int mLocalPlayerIndex;

	public boolean isClosed()
	{
		return mClosed;
	}

	/**
	 * Written only by MatcherFriends, when the user's own friends challenge already lists the
	 * other user.
	 */
	public String nombreDeAmigo = "";

	/**
	 * Chooses the node and the handler in findMatch. stop() sends every value other than 1 to the
	 * friends node.
	 */
	private int tipoDeFindMatch = 1;

	// TIPO DE FIND MATCH
	// 1: OPONENTES ALEATORIOS
	// 2: CREAR CHALLENGE DE AMIGOS CON CÓDIGO
	// 3: BUSCAR CHALLENGE DE AMIGOS POR CÓDIGO (4 caracteres)

	public void findMatch(int tipoDeFindMatch, String codigo)
	{
		// Type 2 never scans and goes straight to publishing a challenge. Type 3 needs a non-null
		// code of exactly four characters, for example "AB12"; any other code starts nothing and
		// calls no callback.
		this.tipoDeFindMatch = tipoDeFindMatch;

		codigoDeChallenge = codigo;

		if ( tipoDeFindMatch == 1 )
		{
			new Thread(() -> {
				// The fail callback builds the manager only after the scan. Its constructor
				// therefore sees mSelectedChallenge as the scan left it, and it reuses a challenge
				// the user already owned instead of creating a new one.
				mMatcher = new Matcher(() -> {
					mMatcher = null;
					mSelfChallengeManager = new SelfChallengeManager();
					// The transaction only triggers doTransaction. The manager writes through its
					// own reference and returns the node data unchanged.
					MPSingletonF.refRooms.runTransaction(mSelfChallengeManager);
				});
				MPSingletonF.refRooms.runTransaction(mMatcher);
			}).start();
		}else if ( tipoDeFindMatch == 2 ){
			mMatcher = null;
			mSelfChallengeManager = new SelfChallengeManager();
			MPSingletonF.refRoomsFriends.runTransaction(mSelfChallengeManager);
		}else if ( tipoDeFindMatch == 3 ){
			if ( codigoDeChallenge.length() == 4 ){
				new Thread(() -> {
					mMatcherFriends = new MatcherFriends(() -> {
						if ( mOnFriendsNodeCallback != null ){
							mOnFriendsNodeCallback.run(FirebasePlayerMatchMaker.this);
						}
						mMatcher = null;
						mMatcherFriends = null;
						// The manager's constructor builds a new challenge only for types 1 and 2.
						// On this path it reuses a challenge only when the scan left one in
						// mSelectedChallenge.
						mSelfChallengeManager = new SelfChallengeManager();
						MPSingletonF.refRoomsFriends.runTransaction(mSelfChallengeManager);
					});
					MPSingletonF.refRoomsFriends.runTransaction(mMatcherFriends);
				}).start();
			}	
		}
	}

	// Lista De los Nombres de los Robot jugando
	private List<String> listaDeNombresDeRobot = Arrays.asList(
	"adriancitowar", "peterbronskoc", "Piriquito1234", "向日葵2020", "DiabloteZero", "fynntapurr",
	"Agnese_parry", "RogerCrown20", "imYourfather", "Parchischis", "Rambo2000", "lavinoTinto", "Maximilian_Em",
	"OskarLind100", "Moritzanton", "RicksuperGo", "Trotskytrot", "ricotinghin", "JacobJacobb", "Josefelicia",
	"Gabigoool", "Bolsonero10", "はると10", "ひなたがイメ", "12かいと", "筋肉の日", "Louis_Kloop", "Flamenguito2",
	"Adalrichrich", "Subarufrance", "Albrecht", "AnshelmRR", "Diredetick", "pechinromo", "Alessandro3T",
	"gabrielemat", "Afonkatronka", "Andryusha", "MuhammedEmin", "OmarAsaf75", "MehmetAlivA", "Sondresondre",
	"Jonathanchamp", "Andreasherman", "marco1poloni", "emilianoCorn", "orozco2los", "riquelme123", "voleyforever",
	"roadtogame", "Noureddine74", "a_rodriguez", "sabre_dore", "tistas.zen45", "gizmodoo3", "tiktaktok2",
	"larmurstanen", "boenernjoe", "shafiq2029", "leandrogome", "hiya695", "AlPacino1976", "Anderson_Xavi",
	"barcelonista2", "sofia_parugi", "amaliavanton", "matsumoto75", "yamahoji_PP", "motorocho40", "ToxicHeadsho",
	"vijay_s1980", "DemOstheme3", "superman90", "BizhanZ100", "Saruki85", "KarsiusKari", "karina_popis", "chapulinrojo",
	"panterita_2", "pocoyo22", "Janivgm_500", "seabajo6", "Kandi_sony", "ppplavnick", "somealien5", "grandmaster90",
	"Laconicus_DD", "NovosovichT", "KurosawaGM", "Jozef211", "Charlie_SUV", "failik_k", "Strawberry195", "Barraquitas",
	"deep_purple76", "Ian_Currence", "pololo_4321", "chichichi2000", "fatandfurious", "ariel_cortez2", "javiervalenti",
	"bluemoon_6", "mariano.rod", "curry.tall4", "lole.yman", "Iniestin80", "solonely", "RominaMa10", "luquin_mart",
	"FortApache", "gesegnet84", "tangalango", "Laroquit5", "Diamond100", "TNAutos2", "DaVinci5", "Haruto757", "SakuraSan",
	"Rangling5", "SuperTrunf10", "miriyonn", "Pradaman2", "DeoFonseca", "CorioLing" );

	/**
	 * Publishes or reuses the user's challenge node and then listens on it. It reports a match
	 * only once a snapshot changes and has both O and P filled.
	 */
	protected class SelfChallengeManager implements Transaction.Handler, ValueEventListener
	{
		private Challenge mUploadedChallenge;

		/**
		 * A challenge left by the scan is reused as the baseline that later snapshots are compared
		 * against. Type 2 also carries codigoDeChallenge; for other types the field stays null.
		 */
		protected SelfChallengeManager()
		{
			if (mSelectedChallenge != null){
				mUploadedChallenge = mSelectedChallenge;
			}
			else{
				if ( tipoDeFindMatch == 1 ){
					mUploadedChallenge = new Challenge(currentUserId, null, null, null);
				}else if ( tipoDeFindMatch == 2 ){
					mUploadedChallenge = new Challenge(currentUserId, null, null, codigoDeChallenge);
				}
			}			
		}

		@Override
		public Transaction.Result doTransaction(MutableData currentData){

			// The flag lives on the outer object and is never reset. Only the first doTransaction
			// call of this matchmaker does the work; reruns of the transaction and any later
			// manager return the data untouched.
			if ( yaSeEjecutoDoTransactionSelfChallengeManager )
			{
				return Transaction.success(currentData);
			}

			yaSeEjecutoDoTransactionSelfChallengeManager = true;

			if ( mSelectedChallenge != null ){
				// Reuses the node the scan recorded, so no second challenge is created for the
				// same user.
				mChallengeRef = seEncontroASiMismo;
			}else{
				if ( tipoDeFindMatch == 1 ){
					// push() creates a new unique child key. setValue writes it directly, outside
					// the transaction's data.
					mChallengeRef = MPSingletonF.refRooms.push();
				}else if ( tipoDeFindMatch == 2 ){
					mChallengeRef = MPSingletonF.refRoomsFriends.push();
				}
					
				mChallengeRef.setValue(mUploadedChallenge);
			}

			return Transaction.success(currentData);
		}

		@Override
		public void onComplete(DatabaseError databaseError, boolean b, DataSnapshot dataSnapshot)
		{
			// Attaches regardless of error or commit, as long as doTransaction picked a node.
			if (mChallengeRef != null)
			{
				mChallengeRef.addValueEventListener(this);
			}
		}

		@Override
		public void onDataChange(DataSnapshot dataSnapshot)
		{
			// The node was deleted, for example by SelfChallengeCanceller. Clearing mChallengeRef
			// makes stop() return early from then on.
			if (dataSnapshot.getValue() == null){
				mChallengeRef = null;
				MPSingletonF.mGameRecordRef = null;
				mSelfChallengeManager = null;
			}else{
				Challenge otherChallenge = dataSnapshot.getValue(Challenge.class);

				// Sin cambios respecto al challenge subido: no hay oponente todavía
				if (mUploadedChallenge != null &&
						(mUploadedChallenge.L != null && mUploadedChallenge.L.equals(otherChallenge.L) || mUploadedChallenge.L == null && otherChallenge.L == null) &&
						(mUploadedChallenge.O != null && mUploadedChallenge.O.equals(otherChallenge.O) || mUploadedChallenge.O == null && otherChallenge.O == null) &&
						(mUploadedChallenge.P != null && mUploadedChallenge.P.equals(otherChallenge.P) || mUploadedChallenge.P == null && otherChallenge.P == null))
				{
					return;
				}

				mSelectedChallenge = dataSnapshot.getValue(Challenge.class);

				// A joiner's transaction writes O and P in one commit, so both arrive in the same
				// snapshot. A change that fills only one of them is stored but not reported.
				if ( mSelectedChallenge.O != null && mSelectedChallenge.P != null ){

					// The game record is /M/<P>. This side reads the opponent's moves under "/2";
					// the joining side uses "/1".
					MPSingletonF.mGameRecordRef = MPSingletonF.refMoves.child(mSelectedChallenge.P);
					MPSingletonF.nombre_oponente = mSelectedChallenge.O;
					MPSingletonF.nombre_local = mSelectedChallenge.L;
					MPSingletonF.isPlayer1 = true;
					MPSingletonF.mGameRecordRefOpo = MPSingletonF.mGameRecordRef.child("/2");
					MPSingletonF.mGameRecordRefOpoEsUno = false;
					onMatchFound(true);
				}
			}
		}

		@Override
		public void onCancelled(DatabaseError databaseError) { }	
	}

	protected SelfChallengeManager mSelfChallengeManager;

	public void stop()
	{
		// Only the first call with a challenge node cancels. The canceller is never cleared here,
		// so later calls do nothing.
		if (mSelfChallengeCanceller != null || mChallengeRef == null){
		    return;
		}

		// Captures the current manager so that the canceller can detach its listener.
		mSelfChallengeCanceller = new SelfChallengeCanceller(mSelfChallengeManager);

		if ( tipoDeFindMatch == 1 ){	
			MPSingletonF.refRooms.runTransaction(mSelfChallengeCanceller);
		}else{
			MPSingletonF.refRoomsFriends.runTransaction(mSelfChallengeCanceller);
		}		
	}

	/**
	 * Deletes the user's challenge as a child of the parent node in a transaction, then deletes
	 * any game record.
	 */
	protected class SelfChallengeCanceller implements Transaction.Handler
	{
		private final SelfChallengeManager mChallenger;

		private SelfChallengeCanceller(SelfChallengeManager challenger)
		{
			mChallenger = challenger;
		}

		@Override
		public Transaction.Result doTransaction(MutableData currentData)
		{
			// If onDataChange already saw the node vanish, there is nothing to remove.
			if (mChallengeRef == null)
			{
				return Transaction.success(currentData);
			}

			if (mChallenger != null)
			{
				// This runs inside doTransaction, so a rerun of the transaction repeats it.
				mChallengeRef.removeEventListener(mChallenger);
			}

			String challengeKey = mChallengeRef.getKey();

			// Children are matched by key. A child set to null inside currentData is deleted on
			// commit; if no key matches, the data commits unchanged.
			Iterable<MutableData> challenges = currentData.getChildren();
			for (MutableData challenge : challenges){
				if (challenge.getKey().contentEquals(challengeKey)){
					challenge.setValue(null);
				}
			}

			return Transaction.success(currentData);
		}

		@Override
		public void onComplete(DatabaseError databaseError, boolean b, DataSnapshot dataSnapshot)
		{
			// Runs whether or not the transaction committed.
			mChallengeRef = null;

			if (MPSingletonF.mGameRecordRef != null)
			{
				MPSingletonF.mGameRecordRef.setValue(null);
			}
		}
	}

	/**
	 * Scans the random-opponent rooms and stops at the first child missing any of L, O and P.
	 */
	protected class Matcher implements Transaction.Handler{

		private final OnFailCallback mFailCallback;

		protected Matcher(OnFailCallback failCallback){
			mFailCallback = failCallback;
		}

		public Transaction.Result doTransaction(MutableData currentData){
			Iterable<MutableData> children = currentData.getChildren();

			for (MutableData child : children){
				// mSelectedChallenge is overwritten for each child. Whatever the last
				// doTransaction run left there decides the path onComplete takes.
				mSelectedChallenge = child.getValue(Challenge.class);

				if ( mSelectedChallenge.L == null || mSelectedChallenge.O == null || mSelectedChallenge.P == null ){

					if (!currentUserId.equals(mSelectedChallenge.L) && !currentUserId.equals(mSelectedChallenge.O)){ // UNIR NODO ( el usuario se une al challenge de alguien )

						// O is filled but another field is missing; this child cannot be joined,
						// so the scan continues.
						if (mSelectedChallenge.O != null){
							mSelectedChallenge = null;
							continue;
						}

						// These writes go through currentData, so they commit with the transaction.
						try {
							child.child("O").setValue(currentUserId); // Cambiar el "O"

							mSelectedChallenge.O = currentUserId;

							// CREACIÓN DE LA SALA DE JUEGOS
							MPSingletonF.mGameRecordRef = MPSingletonF.database.getReference("/").child(GAMES_RECORD).push();

							MPSingletonF.mGameRecordRefOpo = MPSingletonF.mGameRecordRef.child("/1");
							MPSingletonF.mGameRecordRefOpoEsUno = true;

							// Written through currentData, O and P commit together, so the
							// publisher's listener sees both in one snapshot.
							child.child("P").setValue(MPSingletonF.mGameRecordRef.getKey()); // Cambiar el "P"
							mSelectedChallenge.P = MPSingletonF.mGameRecordRef.getKey(); // Cambiar el "P"
						} catch (Exception e) { }
					}else{ // el challenge ya incluye a currentUserId

						// Recording the user's own node makes onComplete fail over to a manager
						// that reuses this node.
						seEncontroASiMismo = MPSingletonF.refRooms.child(child.getKey());

						// SI currentUserId ES EL OPONENTE, PASA A SER EL LOCAL DE ESE CHALLENGE.
						if (currentUserId.equals(mSelectedChallenge.O)){ 
							// These writes go straight to the database, not through currentData.
							// Example: with L=other and O=user, the node ends with L=user, O and P
							// null, and its game record deleted.
							MPSingletonF.refRooms.child(child.getKey()).child("L").setValue(currentUserId); // Cambiar el "L"
						}

						if (mSelectedChallenge.O != null){
							try {

								MPSingletonF.refRooms.child(child.getKey()).child("O").setValue(null); // Cambiar el "O" a null

								if ( mSelectedChallenge.P != null  ) // SE SACA EL REGISTRO DE LA JUGADA
								{
									MPSingletonF.refMoves.child(mSelectedChallenge.P).setValue(null);
									MPSingletonF.refRooms.child(child.getKey()).child("P").setValue(null);
								}
									
								mSelectedChallenge.O = null;
								mSelectedChallenge.P = null;
							} catch (Exception e){
							}						
						}
					}

					// Returns at the first open child, so no later child is examined.
					mChallengeRef = MPSingletonF.refRooms.child(child.getKey());

					return Transaction.success(currentData);
				}

				mSelectedChallenge = null;
			}
			// Nothing was open, so the data commits unchanged and onComplete takes the fail path
			// with mSelectedChallenge null.
			return Transaction.success(currentData);
		}

		/**
		 * Ignores the error and the commit flag and decides only from the outer fields. A joined
		 * challenge reports a match as player 2, with the names mirrored from the publisher's
		 * side. A challenge that belongs to the user goes to the fallback so that the user keeps
		 * listening on it.
		 */
		public void onComplete(DatabaseError databaseError, boolean committed, DataSnapshot dataSnapshot){

			if (mSelectedChallenge != null){

				if ( seEncontroASiMismo == null ){
					mOpener = mSelectedChallenge.L;
					MPSingletonF.nombre_oponente = mSelectedChallenge.L;
					MPSingletonF.nombre_local = mSelectedChallenge.O;
					MPSingletonF.isPlayer1 = false;
					onMatchFound(false);					
				}else{
					mFailCallback.onFail();
				}
			}
			else{
			    if (mFailCallback != null){
					mFailCallback.onFail();
				}
			}
		}
	}

	/**
	 * Works like Matcher on the friends node, but it only considers children whose C equals the
	 * entered code, even when all their fields are filled.
	 */
	protected class MatcherFriends implements Transaction.Handler{

		private final OnFailCallback mFailCallback;

		protected MatcherFriends(OnFailCallback failCallback){
			mFailCallback = failCallback;
		}

		public Transaction.Result doTransaction(MutableData currentData){
			Iterable<MutableData> children = currentData.getChildren();

			for (MutableData child : children){
				mSelectedChallenge = child.getValue(Challenge.class);

					if (mSelectedChallenge != null && mSelectedChallenge.C != null && mSelectedChallenge.C.equals(codigoDeChallenge)){

						// Partida ya completa con el mismo código y con este usuario: intento de reutilizar el código
						if (mSelectedChallenge.C != null && mSelectedChallenge.C.equals(codigoDeChallenge) && 
							mSelectedChallenge.L != null && mSelectedChallenge.O != null && mSelectedChallenge.P != null &&
							(currentUserId.equals(mSelectedChallenge.L) || currentUserId.equals(mSelectedChallenge.O))
						){
							MPSingletonF.amigoIntentaReutilizarCodigo = true;
							mSelectedChallenge = null;
							continue;
						}

						if (!currentUserId.equals(mSelectedChallenge.L) && !currentUserId.equals(mSelectedChallenge.O)){ // UNIR NODO ( el usuario se une al challenge de alguien )

							// A full game between two other users with the same code is skipped
							// here.
							if (mSelectedChallenge.O != null){
								mSelectedChallenge = null;
								continue;
							}

							try
							{
								child.child("O").setValue(currentUserId); // Cambiar el "O"
								mSelectedChallenge.O = currentUserId; // Cambiar el "O"
								// CREACIÓN DE LA SALA DE JUEGOS
								MPSingletonF.mGameRecordRef = MPSingletonF.database.getReference("/").child(GAMES_RECORD).push();

								MPSingletonF.mGameRecordRefOpo = MPSingletonF.mGameRecordRef.child("/1");
								MPSingletonF.mGameRecordRefOpoEsUno = true;

								child.child("P").setValue(MPSingletonF.mGameRecordRef.getKey()); // Cambiar el "P"
								mSelectedChallenge.P = MPSingletonF.mGameRecordRef.getKey(); // Cambiar el "P"
							} catch (Exception e){ }
						}else{ // el challenge ya incluye a currentUserId
							seEncontroASiMismo = MPSingletonF.refRoomsFriends.child(child.getKey());

							// The other player's id is read before O is cleared below.
							if ( currentUserId.equals(mSelectedChallenge.L) && mSelectedChallenge.O != null )
							{
								nombreDeAmigo = mSelectedChallenge.O;
							} else if ( currentUserId.equals(mSelectedChallenge.O) && mSelectedChallenge.L != null ) {
								nombreDeAmigo = mSelectedChallenge.L;
							}

							// SI currentUserId ES EL OPONENTE, PASA A SER EL LOCAL DE ESE CHALLENGE.
							if ( currentUserId.equals(mSelectedChallenge.O) ){ 
								MPSingletonF.refRoomsFriends.child(child.getKey()).child("L").setValue(currentUserId); // Cambiar el "L"
							}

							if (mSelectedChallenge.O != null){
								try {

									MPSingletonF.refRoomsFriends.child(child.getKey()).child("O").setValue(null); // Cambiar el "O" a null

									if ( mSelectedChallenge.P != null  ) // SE SACA EL REGISTRO DE LA JUGADA
									{
										MPSingletonF.refMoves.child(mSelectedChallenge.P).setValue(null);
										MPSingletonF.refRoomsFriends.child(child.getKey()).child("P").setValue(null);
									}

									mSelectedChallenge.O = null;
									mSelectedChallenge.P = null;
								} catch (Exception e){
								}						
							}
						}

						// The first matching child ends the scan.
						mChallengeRef = MPSingletonF.refRoomsFriends.child(child.getKey());

						return Transaction.success(currentData);
					}

					mSelectedChallenge = null;
			}
			return Transaction.success(currentData);
		}

		/**
		 * Same decision as Matcher.onComplete, applied to the friends node.
		 */
		public void onComplete(DatabaseError databaseError, boolean committed, DataSnapshot dataSnapshot){

			if (mSelectedChallenge != null){
				if ( seEncontroASiMismo == null ){
					mOpener = mSelectedChallenge.L;
					MPSingletonF.nombre_oponente = mSelectedChallenge.L;
					MPSingletonF.nombre_local = mSelectedChallenge.O;

					MPSingletonF.isPlayer1 = false;
					onMatchFound(false);
				}else{
					mFailCallback.onFail();
				}
			}
			else{
			    if (mFailCallback != null){
					mFailCallback.onFail();
				}
			}
		}
	}

	protected boolean mIsThisOpener;

	/**
	 * Set to the joined challenge's L on the joining side. The publishing side leaves it
	 * unchanged.
	 */
	public String mOpener;

	/**
	 * Example: the publisher calls this with true and gets index 1; the joiner calls it with false
	 * and gets index 0.
	 */
	protected void onMatchFound(boolean isOpener){
		mIsThisOpener = isOpener;

		mLocalPlayerIndex = mIsThisOpener ? 1 : 0;

		if (mOnCompleteCallback != null){
			mOnCompleteCallback.run(FirebasePlayerMatchMaker.this);
		}
	}

	/**
	 * Only detaches the manager. Unlike stop(), it leaves the challenge node in place.
	 */
	public void removeListener(){
	    if (mChallengeRef != null && mSelfChallengeManager != null){
			mChallengeRef.removeEventListener(mSelfChallengeManager);
		}
	}

	/**
	 * Fills the user's own node with a name from the list as O and the literal "dummy" as P. It
	 * returns true only if a node existed and both writes returned without throwing. If the
	 * manager is still attached, the two writes arrive as separate changes: the first has P null
	 * and is not reported, the second has both fields set and reports a match with the record at
	 * /M/dummy.
	 */
	public boolean jugandoEnModoAutomatico()
	{
		boolean todoElCodigoDelRobotExisto = false;

		try{

			// Se asigna un robot como oponente con un nombre al azar
			Random rand = new Random();
			if (mChallengeRef != null){
				// nextInt(size) yields an index from 0 to size - 1, so every name in the list can
				// be picked.
				mChallengeRef.child("O").setValue(listaDeNombresDeRobot.get(rand.nextInt(listaDeNombresDeRobot.size())));
				mChallengeRef.child("P").setValue("dummy"); // "dummy" en lugar de un registro de partida real
		  		todoElCodigoDelRobotExisto = true;
			}

		}catch(Exception e){
		}

		return todoElCodigoDelRobotExisto;
	}
}
