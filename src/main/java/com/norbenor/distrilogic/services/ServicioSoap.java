/*
 * Wraps a SOAP 1.1 web service using ksoap2 so the rest of the app can download reference data,
 * documents and reports, and send clients and documents back. Most public methods build a list of
 * SoapParameter name/value strings and pass it to the private soap method. That method picks an
 * HttpTransportSE from a timeout and content-length pair, makes the call, and returns the
 * envelope's response. List loaders then turn each returned SoapObject row into an entity and
 * write it locally through a rules class built from the stored Context. The other methods return
 * the service's reply text or a boolean. Failures are mostly caught and turned into a fallback
 * value, which differs by method.
 */
package com.norbenor.distrilogic.services;

import android.content.Context;
import android.os.StrictMode;

import com.norbenor.distrilogic.entities.AgentDashboardEntity;
import com.norbenor.distrilogic.entities.AgentNumericalDistributionEntity;
import com.norbenor.distrilogic.entities.Agente;
import com.norbenor.distrilogic.entities.Banco;
import com.norbenor.distrilogic.entities.Barrio;
import com.norbenor.distrilogic.entities.CalendarEntity;
import com.norbenor.distrilogic.entities.Canal;
import com.norbenor.distrilogic.entities.Cliente;
import com.norbenor.distrilogic.entities.ClienteExhibidor;
import com.norbenor.distrilogic.entities.Documento;
import com.norbenor.distrilogic.entities.DocumentoDetalle;
import com.norbenor.distrilogic.entities.Exhibidor;
import com.norbenor.distrilogic.entities.Frecuencia;
import com.norbenor.distrilogic.entities.ListaPrecios;
import com.norbenor.distrilogic.entities.Motivo;
import com.norbenor.distrilogic.entities.ParameterTableColumnEntity;
import com.norbenor.distrilogic.entities.Parametro;
import com.norbenor.distrilogic.entities.Producto;
import com.norbenor.distrilogic.entities.Ruta;
import com.norbenor.distrilogic.rules.AgentRules;
import com.norbenor.distrilogic.rules.BancoRules;
import com.norbenor.distrilogic.rules.BarriosRules;
import com.norbenor.distrilogic.rules.CalendarRules;
import com.norbenor.distrilogic.rules.CanalRules;
import com.norbenor.distrilogic.rules.ClientRules;
import com.norbenor.distrilogic.rules.ClienteExhibidorRules;
import com.norbenor.distrilogic.rules.DashboardAgentRules;
import com.norbenor.distrilogic.rules.DocumentRules;
import com.norbenor.distrilogic.rules.ExhibidorRules;
import com.norbenor.distrilogic.rules.FrecuenciaRules;
import com.norbenor.distrilogic.rules.ListaPreciosRules;
import com.norbenor.distrilogic.rules.MotivosRules;
import com.norbenor.distrilogic.rules.ParameterTableColumnRules;
import com.norbenor.distrilogic.rules.ParamsRules;
import com.norbenor.distrilogic.rules.ProductoRules;
import com.norbenor.distrilogic.rules.RouteRules;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Holds the service constants, the Context that every rules object is built from, and in http the
 * transport of the call in progress.
 */
public class ServicioSoap {

	public static final String IP = "https://soap-service.example/";
	// The system property distrilogic.soap.url points the app at another service (the stand-in in stubs/).
	public static final String URL = System.getProperty("distrilogic.soap.url",
			"https://soap-service.example/WsDistrilogicApp/ServiceDistribuidor.asmx?WSDL");
	/**
	 * Used twice per call: as the namespace of the request element and as the prefix of the
	 * SOAPAction, which is NAMESPACE followed directly by the operation name, so it must end in a
	 * slash.
	 */
	public static final String NAMESPACE = "http://distrilogic/";
	/**
	 * Not used for the network call itself; every rules class created below receives it to reach
	 * the local store.
	 */
	private Context mContext;

	/**
	 * The context is kept for the lifetime of this object and handed to each rules object the
	 * methods create, so it must stay usable as long as this instance is.
	 */
	public ServicioSoap(Context context) {
		mContext = context;
	}

	/**
	 * One named argument of a service operation, with both name and value as text. It is an inner,
	 * non-static class, so instances are tied to a ServicioSoap instance, and its constructor has
	 * package access.
	 */
	public class SoapParameter {
		private String nombre, valor;

		/**
		 * Values are stored as given; callers convert numbers and booleans with String.valueOf
		 * beforehand, so 3 arrives as "3" and true as "true".
		 */
		SoapParameter(String nombre, String valor) {
			this.nombre = nombre;
			this.valor = valor;
		}

		/**
		 * @return the nombre
		 */
		public String getNombre() {
			return nombre;
		}

		/**
		 * @param nombre the nombre to set
		 */
		public void setNombre(String nombre) {
			this.nombre = nombre;
		}

		/**
		 * @return the valor
		 */
		public String getValor() {
			return valor;
		}

		/**
		 * @param valor the valor to set
		 */
		public void setValor(String valor) {
			this.valor = valor;
		}

	}

	/**
	 * Shared by all calls on this instance: set at the start of soap, cleared after a call that
	 * completes, and read by closeConnection.
	 */
	private HttpTransportSE http;

	/**
	 * Private shortcut with timeout and contentLength both 0, which leaves the default
	 * HttpTransportSE built from URL alone.
	 */
	private Object soap(String metodo, ArrayList<SoapParameter> parametros) throws IOException, XmlPullParserException {
		return soap(metodo, parametros, 0, 0);
	}

	/**
	 * Public entry for a timeout without a content length; for example 30000 builds
	 * HttpTransportSE(URL, 30000), while 0 keeps the default transport.
	 */
	public Object soap(String metodo, ArrayList<SoapParameter> parametros, int timeout) throws IOException, XmlPullParserException {
		return soap(metodo, parametros, timeout, 0);
	}

	/**
	 * Performs one call: wraps parametros into a request for metodo, serializes it, sends it and
	 * returns the parsed response. Callers cast that response to SoapPrimitive for a single value
	 * or SoapObject for a structure. IOException and XmlPullParserException propagate to the
	 * caller.
	 */
	@SuppressWarnings("deprecation")
	private Object soap(String metodo, ArrayList<SoapParameter> parametros, int timeout, int contentLength)
			throws IOException, XmlPullParserException {
		// The request element is named after the operation, so metodo must match the service
		// operation name exactly, including case (GetCalendarioVisita vs getFecha).
		SoapObject request = new SoapObject(NAMESPACE, metodo);

		// A null list sends the operation with no arguments, as getDate and the catalog loaders
		// do. Properties are added in list order.
		if (parametros != null) {
			for (SoapParameter parametro : parametros) {

				request.addProperty(parametro.getNombre(), parametro.getValor());
			}
		}

		// SOAP 1.1 envelope; dotNet mode makes ksoap2 format the body the way ASP.NET services
		// expect.
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		// Relaxes the calling thread's StrictMode policy so the blocking network call below is not
		// flagged when it runs on the main thread.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);

		// The header list is built but never handed to the transport
		List<HeaderProperty> headerPropertyList = new ArrayList<HeaderProperty>();
		headerPropertyList.add(new HeaderProperty("Accept-Encoding", "gzip"));
		// A default transport is built first, so http is never null at the call below. The
		// branches that follow replace it only for the combinations they test. A negative timeout,
		// or timeout 0 with contentLength above 0, keeps this default.
		http = new HttpTransportSE(URL);

		if (timeout == 0 && contentLength == 0) {
			http = new HttpTransportSE(URL);
		}

		// Example: the public overload with timeout 30000 reaches here with contentLength 0 and
		// gets the two-argument transport.
		if (timeout > 0 && contentLength == 0) {
			http = new HttpTransportSE(URL, timeout);
		}

		// Both values above zero select the three-argument constructor, and contentLength goes in as
		// its third argument.
		if (timeout > 0 && contentLength > 0) {
			http = new HttpTransportSE(URL, timeout, contentLength);
		}

		// debug makes the transport keep the request and response text (requestDump, responseDump)
		// for inspection.
		http.debug = true;

		// For getFecha the SOAPAction sent is NAMESPACE + "getFecha". This line blocks until the
		// reply is read or the transport gives up.
		http.call(NAMESPACE + metodo, envelope);

		// getResponse gives the result element from the reply body. getDate, getAgent,
		// validateAgent and getDashboardAgent test it for null; the list loaders call
		// getPropertyCount on it directly.
		Object result = envelope.getResponse();

		// Runs only after a reply was parsed; if call or getResponse throws, these closing lines
		// and the reset below are skipped.
		http.getServiceConnection().setRequestProperty("Connection", "close");

		http.getServiceConnection().disconnect();

		// Clearing the field makes a later closeConnection do nothing. After a call that threw,
		// the field still holds that transport, so closeConnection can disconnect it.
		http = null;

		return result;
	}

	/**
	 * Acts on the transport left in http, which is non-null from the start of a call until it
	 * finishes and stays set after a call that threw. An IOException from the connection is
	 * printed and swallowed, and the field is not cleared here.
	 */
	public void closeConnection() {
		if (http != null) {
			try {
				http.getServiceConnection().setRequestProperty("Connection", "close");
				http.getServiceConnection().disconnect();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	// 1
	//Funcion que obtene la fecha desde el servidor
	public String getDate() {
		String fecha = null;
		try {
			// getFecha takes no arguments. Only IOException and XmlPullParserException are caught,
			// so a reply that is not a SoapPrimitive raises ClassCastException in the caller.
			SoapPrimitive result = (SoapPrimitive) soap("getFecha", null);
			if (result != null) {
				// Surrounding whitespace is trimmed. A null response leaves fecha null, the same
				// value the failure branches return.
				fecha = result.toString().trim();
			}
			return fecha;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			return null;
		}
	}

	//2
	//Funcion que obtiene el agente, localmente o desde el servidor
	public Agente getAgent(String user, String pass) {
		// The local store is checked first with the same user and password. If it holds the agent,
		// that agent is returned and the service is not asked.
		Agente entity = new AgentRules(mContext).getAgent(user, pass);
		if (entity != null) {
			return entity;
		} else {
			try {

				ArrayList<SoapParameter> parametros = new ArrayList<>();
				parametros.add(new SoapParameter("strLogin", user));
				parametros.add(new SoapParameter("strPassword", pass));
				// Same operation that validateAgent uses. In this method the fetched agent is
				// returned to the caller but not written to the local store.
				SoapObject result = (SoapObject) soap("getDatosVendedor", parametros);
				entity = null;

				if (result != null) {
					if (result.getPropertyCount() > 0) {
						// Only an agent whose Activo text parses as true (any case) is built. An
						// inactive agent, an empty reply and a null reply all return null, the
						// same as a failure.
						if (Boolean.parseBoolean(result.getProperty("Activo").toString())) {
							entity = new Agente();
							// A non-numeric Id, IdDis or Estado throws NumberFormatException,
							// which the last catch turns into null.
							entity.setId(Integer.parseInt(result.getProperty("Id").toString()));
							entity.setNombre(result.getProperty("Name").toString());
							entity.setIdDis(Integer.parseInt(result.getProperty("IdDis").toString()));
							entity.setCargo(result.getProperty("Cargo").toString());
							entity.setEstado(Integer.parseInt(result.getProperty("Estado").toString()));
							entity.setLogin(result.getProperty("UsrLogin").toString());
							entity.setPassword(result.getProperty("Password").toString());
							// PortafolioId is parsed as a short. sendDocumentosPorTipo later reads
							// it back from the locally stored agent and sends it as IdPor.
							entity.setPortafolioId(Short.parseShort(result.getProperty("PortafolioId").toString()));
							entity.setPortafolioNombre(result.getProperty("PortafolioNombre").toString());
						}
					}
				}

				return entity;
			} catch (IOException e) {
				e.printStackTrace();
				System.out.println("ERROR: getAgent:" + e.getMessage());
				return null;
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				return null;
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println("ERROR: getAgent:" + e.getMessage());
				return null;
			}
		}
	}

	//3
	//Funcion que valida si el agente esta activo en el servidor
	public boolean validateAgent(String user, String pass) {
		// Unlike getAgent, this asks the service every time and ignores the local store. Any
		// failure leaves the result false.
		boolean valida = false;
		try {
			ArrayList<SoapParameter> parametros = new ArrayList<>();
			parametros.add(new SoapParameter("strLogin", user));
			parametros.add(new SoapParameter("strPassword", pass));
			SoapObject result = (SoapObject) soap("getDatosVendedor", parametros);

			if (result != null) {
				if (result.getPropertyCount() > 0) {
					// Boolean.parseBoolean gives true only for the text true in any case, so "1"
					// or "yes" count as inactive.
					valida = Boolean.parseBoolean(result.getProperty("Activo").toString());
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			System.out.println("ERROR: getAgent:" + e.getMessage());

		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("ERROR: getAgent:" + e.getMessage());
		}

		return valida;
	}

	//4
	//Funcion para obtiene la lista rutero del agente
	public boolean getListRuteroAgente(String strIdDis, String stIdAge) {
		try {

			ArrayList<SoapParameter> parametros = new ArrayList<>();
			parametros.add(new SoapParameter("IdDis", strIdDis));
			parametros.add(new SoapParameter("IdAge", stIdAge));
			// Both values are above zero, so soap builds the three-argument transport with a 60000
			// timeout and a 500000 content length.
			SoapObject result = (SoapObject) soap("getRuteroAgente", parametros, 60000 , 500000);
			ClientRules entity = new ClientRules(mContext);
			// The local table is emptied once the response has arrived but before any row is
			// parsed. A null response, or a row with a bad number or a missing field, returns
			// false, and only the rows inserted so far remain. The same holds for every list
			// loader below.
			entity.deleteAll();

			// Each child of the result is one client row, inserted in the order the service sends
			// them.
			for (int i = 0; i < result.getPropertyCount(); i++) {

				SoapObject tabla = (SoapObject) result.getProperty(i);

				Cliente cliente = new Cliente();

				cliente.setId(Integer.parseInt(tabla.getProperty("Id").toString()));
				// The service Id fills both the local id and cliente_id_db.
				cliente.setCliente_id_db(Integer.parseInt(tabla.getProperty("Id").toString()));

				cliente.setNombre(tabla.getProperty("Name").toString());

				cliente.setOrden(Integer.parseInt(tabla.getProperty("Orden").toString()));

				cliente.setCodigo(tabla.getProperty("Codigo").toString());
				// Optional text fields follow one rule: a missing property or the placeholder text
				// anyType{} leaves the field unset. CodSAP, NumIdent and RazonSocial are stored
				// untrimmed; the address, reference, phones and email below are trimmed.
				if (tabla.getProperty("CodSAP") != null){
                if (!tabla.getProperty("CodSAP").toString().equals("anyType{}")){
                    cliente.setCodigoSAP(tabla.getProperty("CodSAP").toString());
                }}
				cliente.setCanalId(Short.parseShort(tabla.getProperty("CanalId").toString()));
				cliente.setRutaId(Integer.parseInt(tabla.getProperty("RutaId").toString()));
				if (tabla.getProperty("NumIdent") != null){
                    if (!tabla.getProperty("NumIdent").toString().equals("anyType{}")){
                        cliente.setIdentificacion(tabla.getProperty("NumIdent").toString());
                    }
				}

				if (tabla.getProperty("RazonSocial") != null){
                    if (!tabla.getProperty("RazonSocial").toString().equals("anyType{}")){
                        cliente.setRazonSocial(tabla.getProperty("RazonSocial").toString());
                    }
				}

				if (tabla.getProperty("Direc") != null){
                    if (!tabla.getProperty("Direc").toString().equals("anyType{}")){
                        cliente.setDireccion(tabla.getProperty("Direc").toString().trim());
                    }
				}

				if (tabla.getProperty("ReferDirec") != null){
                    if (!tabla.getProperty("ReferDirec").toString().equals("anyType{}")){
                        cliente.setReferencia(tabla.getProperty("ReferDirec").toString().trim());
                    }
				}

				if (tabla.getProperty("Telefono") != null){
                    if (!tabla.getProperty("Telefono").toString().equals("anyType{}")){
                        cliente.setTelefono(tabla.getProperty("Telefono").toString().trim());
                    }
				}

				if (tabla.getProperty("Celular") != null){
                    if (!tabla.getProperty("Celular").toString().equals("anyType{}")) {
                        cliente.setCelular(tabla.getProperty("Celular").toString().trim());
                    }
				}

				if (tabla.getProperty("Email") != null){
                    if (!tabla.getProperty("Email").toString().equals("anyType{}")) {
                        cliente.setEmail(tabla.getProperty("Email").toString().trim());
                    }
				}

				// From here the fields are required and parsed as numbers or booleans.
				// Boolean.parseBoolean turns any text other than true (any case) into false
				// instead of failing.
				cliente.setDescuento(Double.parseDouble(tabla.getProperty("Descuento").toString()));
				cliente.setCupoCredito(Double.parseDouble(tabla.getProperty("CupoCredito").toString()));
				cliente.setValIdentificacion(Boolean.parseBoolean(tabla.getProperty("ValidaIdent").toString()));
				cliente.setBarrioId(Integer.parseInt(tabla.getProperty("BarrioId").toString()));
				cliente.setLatitud(Double.parseDouble(tabla.getProperty("Latitud").toString()));
				cliente.setLongitud(Double.parseDouble(tabla.getProperty("Longitud").toString()));
				cliente.setCartera(Double.parseDouble(tabla.getProperty("Cartera").toString()));
				// FormaPago and CliFrecId go through Short.parseShort, so a value outside
				// -32768..32767 fails the row.
				cliente.setFormaPago(Short.parseShort(tabla.getProperty("FormaPago").toString()));
				cliente.setFrecuencia(Short.parseShort(tabla.getProperty("CliFrecId").toString()));
				cliente.setDiasCredito(Integer.parseInt(tabla.getProperty("DiasCredito").toString()));

				cliente.setPorcentajeIVA(Integer.parseInt(tabla.getProperty("PorcentajeIVA").toString()));
				// Downloaded clients are marked with sincronizado 4; this value is fixed here, not
				// read from the reply.
				cliente.setSincronizado(4);
				cliente.setEstado(Integer.parseInt(tabla.getProperty("Estado").toString()));

				cliente.setTipoIdentificacion(Integer.parseInt(tabla.getProperty("TipoIdentificacionId").toString()));
				cliente.setGrupoListaPrecio(Integer.parseInt(tabla.getProperty("GrupoListaPrecioId").toString()));
				cliente.setClienteVisitaId(Integer.parseInt(tabla.getProperty("ClienteVisitaId").toString()));
				// Visit dates are kept as trimmed text and not parsed.
				cliente.setFechaVisita(tabla.getProperty("FechaVisita").toString().trim());
				cliente.setFechaSiguienteVisita(tabla.getProperty("FechaSiguienteVisita").toString().trim());

				// Unlike the other optional fields, FechaUltimoPedido gets a value on every path:
				// the trimmed text, or an empty string when it is missing or anyType{}.
				if (tabla.getProperty("FechaUltimoPedido") != null){
                    cliente.setFechaUltimoPedido(!tabla.getProperty("FechaUltimoPedido").toString().equals("anyType{}")? tabla.getProperty("FechaUltimoPedido").toString().trim(): "");
				}else{
                    cliente.setFechaUltimoPedido("");
				}
				
				cliente.setDiaId(Integer.parseInt(tabla.getProperty("DiaId").toString()));
				
				// Rows from this method are stored with insertWebService rather than the plain
				// insert the other loaders use.
				entity.insertWebService(cliente);
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	//5
	//Funcion para obtiene las rutas del agente
	public boolean getListRutas(String strIdDis, String stIdAge) {
		try {

			ArrayList<SoapParameter> parametros = new ArrayList<>();
			parametros.add(new SoapParameter("IdDis", strIdDis));
			parametros.add(new SoapParameter("IdAge", stIdAge));
			// Two-argument overload, so the default transport with no explicit timeout is used.
			SoapObject result = (SoapObject) soap("getRutasAgente", parametros);
			RouteRules entity = new RouteRules(mContext);
			entity.deleteAll();

			for (int i = 0; i < result.getPropertyCount(); i++) {

				Ruta ruta = new Ruta();
				SoapObject tabla = (SoapObject) result.getProperty(i);
				ruta.setId(Integer.parseInt(tabla.getProperty("Id").toString()));
				ruta.setNombre(tabla.getProperty("Name").toString());
				ruta.setDia(tabla.getProperty("Dia").toString());
				ruta.setOrden(Integer.parseInt(tabla.getProperty("Orden").toString()));
				// EsRutaDiaria is false unless the text is true; DiaId is a required integer.
				ruta.setEsRutaDiaria(Boolean.parseBoolean(tabla.getProperty("EsRutaDiaria").toString()));
				ruta.setDiaId(Integer.parseInt(tabla.getProperty("DiaId").toString()));

				entity.insert(ruta);
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	//6
	//Funcion para obtiene la lista de los barrios
	public boolean getListBarrios(String strIdDis) {
		try {

			ArrayList<SoapParameter> parametros = new ArrayList<>();
			parametros.add(new SoapParameter("IdDis", strIdDis));
			// Only Id and Name are read per row. An empty reply leaves the barrio table empty and
			// still returns true.
			SoapObject result = (SoapObject) soap("getBarrios", parametros);
			BarriosRules entity = new BarriosRules(mContext);
			entity.deleteAll();

			for (int i = 0; i < result.getPropertyCount(); i++) {

				Barrio barrio = new Barrio();
				SoapObject tabla = (SoapObject) result.getProperty(i);
				barrio.setId(Integer.parseInt(tabla.getProperty("Id").toString()));
				barrio.setNombre(tabla.getProperty("Name").toString());

				entity.insert(barrio);
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	//7
	//Funcion para obtiene la lista de los motivos
	public boolean getListMotivos() {
		try {

			// No arguments are sent, so the reasons are not filtered by distributor or agent in
			// the request.
			SoapObject result = (SoapObject) soap("getListMotivos", null);
			MotivosRules entity = new MotivosRules(mContext);
			entity.deleteAll();

			for (int i = 0; i < result.getPropertyCount(); i++) {

				Motivo motivo = new Motivo();
				SoapObject tabla = (SoapObject) result.getProperty(i);
				motivo.setId(Integer.parseInt(tabla.getProperty("Id").toString()));
				motivo.setNombre(tabla.getProperty("Name").toString());
				// TpDcId is stored as the reason's tipoDoc as an integer.
				motivo.setTipoDoc(Integer.parseInt(tabla.getProperty("TpDcId").toString()));

				entity.insert(motivo);
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	//8
	//Funcion para obtiene la lista de canales
	public boolean getListCanales() {
		try {

			SoapObject result = (SoapObject) soap("getCanales", null);
			CanalRules entity = new CanalRules(mContext);
			entity.deleteAll();

			for (int i = 0; i < result.getPropertyCount(); i++) {

				Canal canal = new Canal();
				SoapObject tabla = (SoapObject) result.getProperty(i);
				// The channel id comes from CanalId, not from Id as in most other loaders.
				canal.setId(Integer.parseInt(tabla.getProperty("CanalId").toString()));
				canal.setNombre(tabla.getProperty("Name").toString());
				// GrupoListaPrecioId is parsed as a short, and the group name is stored beside it
				// as text.
				canal.setGrupoListaPrecioId(Short.parseShort(tabla.getProperty("GrupoListaPrecioId").toString()));
				canal.setGrupoListaPrecioNombre(tabla.getProperty("GrupoListaPrecioNombre").toString());

				entity.insert(canal);
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	//9
	//Funcion para obtiene la lista de los bancos
	public boolean getListBancos() {
		try {

			SoapObject result = (SoapObject) soap("getBancos", null);
			BancoRules entity = new BancoRules(mContext);
			entity.deleteAll();

			for (int i = 0; i < result.getPropertyCount(); i++) {

				Banco banco = new Banco();
				SoapObject tabla = (SoapObject) result.getProperty(i);
				banco.setId(Integer.parseInt(tabla.getProperty("Id").toString()));
				banco.setNombre(tabla.getProperty("Name").toString());
				// When Name holds the text anyType{}, the name set on the line above is replaced
				// with an empty string.
				if (tabla.getProperty("Name")!= null){
					if (!tabla.getProperty("Name").toString().equals("anyType{}")) {
						banco.setNombre(tabla.getProperty("Name").toString());
					}else{
						banco.setNombre("");
					}
				}else{
				    banco.setNombre("");
				}

				entity.insert(banco);
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	//10
	//Funcion para obtiene la lista de productos
	public boolean getListProductos(String strIdDistribuidor, String strIdPortafolio) {
		try {

			ArrayList<SoapParameter> parametros = new ArrayList<>();
			parametros.add(new SoapParameter("IdDistribuidor", strIdDistribuidor));
			parametros.add(new SoapParameter("IdPortafolio", strIdPortafolio));
			// The reply is read before anything is cleared, so a failed call leaves the three
			// stores below as they were.
			SoapObject result = (SoapObject) soap("getListProductos", parametros);
			ProductoRules entity = new ProductoRules(mContext);
			ListaPreciosRules precios = new ListaPreciosRules(mContext);
			// The price list is emptied here, not in getListaDePrecios. A price reload should
			// follow this method; calling getListaDePrecios on its own adds its rows to whatever
			// the table already holds.
			precios.deleteAll();
			entity.deleteAll();
			entity.deleteAllCombos();

			for (int i = 0; i < result.getPropertyCount(); i++) {

				SoapObject tabla = (SoapObject) result.getProperty(i);

				Producto producto = new Producto();

				// The service Id fills both id and productoId.
				producto.setId(Integer.parseInt(tabla.getProperty("Id").toString()));
				producto.setProductoId(Integer.parseInt(tabla.getProperty("Id").toString()));

				producto.setNombre(tabla.getProperty("Name").toString());
				producto.setCodigo(tabla.getProperty("Codigo").toString());
				// The field is CodSap with a lower-case p, unlike the client's CodSAP. It becomes
				// empty text when missing or anyType{}.
				if (tabla.getProperty("CodSap") != null){
                    if (!tabla.getProperty("CodSap").toString().equals("anyType{}")){
                        producto.setCodigoSap(tabla.getProperty("CodSap").toString());
                    }else{
                        producto.setCodigoSap("");
                    }
				}else{
                    producto.setCodigoSap("");
				}
				producto.setAplicaIva(Boolean.parseBoolean(tabla.getProperty("AplicaIva").toString()));
				producto.setEsCombo(Boolean.parseBoolean(tabla.getProperty("EsCombo").toString()));
				// These fields are not read from the reply: for every product, promo is false,
				// both prices are 0, both dates are empty and the price group is 0.
				producto.setEsPromo(false);
				producto.setLinea(tabla.getProperty("Linea").toString());
				producto.setGrupo(tabla.getProperty("Grupo").toString());
				producto.setMarca(tabla.getProperty("Marca").toString());
				producto.setEmbalaje(Integer.parseInt(tabla.getProperty("Embalaje").toString()));
				producto.setCant(Integer.parseInt(tabla.getProperty("Cantidad").toString()));
				producto.setAplicaIRBP(Integer.parseInt(tabla.getProperty("AplicaIRBP").toString()));
				producto.setPrecioBase(0);
				producto.setPrecioPvp(0);
				producto.setStock(Integer.parseInt(tabla.getProperty("Stock").toString()));
				producto.setOrden(Integer.parseInt(tabla.getProperty("Orden").toString()));
				producto.setCore(Boolean.parseBoolean(tabla.getProperty("Core").toString()));
				producto.setFechaInicio("");
				producto.setFechaFin("");
				producto.setGrupoListaPrecioId(0);
				producto.setEsComponenteCombo(Boolean.parseBoolean(tabla.getProperty("EsComponenteCombo").toString()));
				// ProductoIdTpCombo is stored as an integer combo type id for every product, combo
				// or not.
				producto.setProIdTipoCombo(Integer.parseInt(tabla.getProperty("ProductoIdTpCombo").toString()));

				// The product row is written before its components. A failure inside the component
				// loop leaves the product stored with only the components inserted so far.
				entity.insert(producto);

				// Components are read only when EsCombo parsed as true and LstProd is present.
				// Each entry is linked to its combo through producto.getId(), which is the service
				// Id.
				if (producto.EsCombo()) {

					if (tabla.getProperty("LstProd") != null) {

						SoapObject lstprod = (SoapObject) tabla.getProperty("LstProd");

						for (int k = 0; k < lstprod.getPropertyCount(); k++) {

							SoapObject tablaproc = (SoapObject) lstprod.getProperty(k);

							Producto componente = new Producto();
							componente.setId(Integer.parseInt(tablaproc.getProperty("Id").toString()));
							componente.setCant(Integer.parseInt(tablaproc.getProperty("Cant").toString()));
							componente.setDescuento(Double.parseDouble(tablaproc.getProperty("Desc").toString()));
							// The component flag is read from Espromo, with a lower-case p.
							componente.setEsPromo(Boolean.parseBoolean(tablaproc.getProperty("Espromo").toString()));

							entity.insertCombo(producto.getId(), componente);

						}
					}

				}
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	//11
	//Funcion para obtiene la lista de precios
	public boolean getListaDePrecios(String strIdDistribuidor, String strIdPortafolio) {
		try {

			ArrayList<SoapParameter> parametros = new ArrayList<>();
			parametros.add(new SoapParameter("IdDistribuidor", strIdDistribuidor));
			parametros.add(new SoapParameter("IdPortafolio", strIdPortafolio));
			SoapObject result = (SoapObject) soap("getListaDePrecios", parametros);
			// No delete happens here, so rows are appended. An empty reply returns true and leaves
			// the table as it was.
			ListaPreciosRules entity = new ListaPreciosRules(mContext);

			for (int i = 0; i < result.getPropertyCount(); i++) {
				ListaPrecios lprecios = new ListaPrecios();
				SoapObject tablaproc = (SoapObject) result.getProperty(i);
				
				// LprId becomes the row id and ProductoId links to the product. Dates are kept as
				// the service's text, and the group field is GrupoListaPreciosId, with an s.
				lprecios.setId(Integer.parseInt(tablaproc.getProperty("LprId").toString()));
				lprecios.setProductoId(Integer.parseInt(tablaproc.getProperty("ProductoId").toString()));
				lprecios.setPrecioBase(Double.parseDouble(tablaproc.getProperty("PrecioBase").toString()));
				lprecios.setPrecioPvp(Double.parseDouble(tablaproc.getProperty("PrecioPvp").toString()));
				lprecios.setFechaInicio(tablaproc.getProperty("ListaPrecioFechaInicio").toString());
				lprecios.setFechaFin(tablaproc.getProperty("ListaPrecioFechaFin").toString());
				lprecios.setGrupoListaPrecioId(Integer.parseInt(tablaproc.getProperty("GrupoListaPreciosId").toString()));
				entity.insert(lprecios);
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	//12
	//Funcion para obtiene la lista de documentos
	public boolean getListDocumentos(String strIdDis, String stIdAge, String strIdRuta, String strNroDocumentos, String lngDiasDocAtras) {
		try {

			ArrayList<SoapParameter> parametros = new ArrayList<>();
			parametros.add(new SoapParameter("IdDis", strIdDis));
			parametros.add(new SoapParameter("IdAge", stIdAge));
			parametros.add(new SoapParameter("IdRuta", strIdRuta));
			parametros.add(new SoapParameter("numDoc", strNroDocumentos));
			parametros.add(new SoapParameter("diasAtras", lngDiasDocAtras));

			// These are the largest transport limits in the class: a 120000 timeout and a 1500000
			// content length.
			SoapObject result = (SoapObject) soap("getListDocumentos", parametros, 120000, 1500000);
			// No delete is done, so downloaded documents are added to those already stored.
			DocumentRules documentRules = new DocumentRules(mContext);

			for (int i = 0; i < result.getPropertyCount(); i++) {

				Documento documento = new Documento();
				SoapObject tabla = (SoapObject) result.getProperty(i);

				documento.setDocumentoId(Integer.parseInt(tabla.getProperty("DocumentoId").toString()));
				documento.setDistribuidorId(Integer.parseInt(tabla.getProperty("DisId").toString()));
				documento.setAgenteId(Integer.parseInt(tabla.getProperty("AgeId").toString()));
				documento.setClienteId(Integer.parseInt(tabla.getProperty("CliId").toString()));
				documento.setCodigo((tabla.getProperty("Cod").toString()));
				documento.setTipoDocId(Integer.parseInt(tabla.getProperty("TpDcId").toString()));
				documento.setFecha(tabla.getProperty("Fecha").toString());
				documento.setPorcIva(Double.parseDouble(tabla.getProperty("PorcIva").toString()));
				documento.setTotalIVA(Double.parseDouble(tabla.getProperty("TotIVA").toString()));
				documento.setTotal(Double.parseDouble(tabla.getProperty("Tot").toString()));
				documento.setEstado(Integer.parseInt(tabla.getProperty("Est").toString()));
				documento.setFormaPago(Integer.parseInt(tabla.getProperty("FPago").toString()));
				documento.setCancelado(Boolean.parseBoolean(tabla.getProperty("Pagado").toString()));
				documento.setSaldo(Double.parseDouble(tabla.getProperty("Saldo").toString()));
				// The overdue days are stored inside the observation text; for example, DVen 12
				// gives Días Vencido:12.
				documento.setObs("Días Vencido:" + tabla.getProperty("DVen").toString());
				// Downloaded documents are marked sincronizado 1, unlike downloaded clients, which
				// get 4.
				documento.setSincronizado(1);

				// insertVoid returns the local row id, which links the detail rows below. The
				// service's DocumentoId is kept separately on the document.
				long documentoId = documentRules.insertVoid(documento);

				// A document without LstDtPrd keeps no detail rows. A detail that fails to parse
				// leaves its document and the earlier details stored, and the method returns
				// false.
				if (tabla.getProperty("LstDtPrd") != null) {

					SoapObject tablaproc = (SoapObject) tabla.getProperty("LstDtPrd");

					for (int k = 0; k < tablaproc.getPropertyCount(); k++) {

						SoapObject tablaprod = (SoapObject) tablaproc.getProperty(k);

						DocumentoDetalle documentoDetalle = new DocumentoDetalle();

						// The local id from insertVoid is narrowed to int to fit setDocumentoId.
						documentoDetalle.setDocumentoId((int) documentoId);
						documentoDetalle.setProductoId(Integer.parseInt(tablaprod.getProperty("Id").toString()));
						// Name is read with getPropertyAsString; the other fields use
						// getProperty().toString().
						documentoDetalle.setNombre(tablaprod.getPropertyAsString("Name"));
						documentoDetalle.setCodigoPro((tablaprod.getProperty("CodPro").toString()));
						documentoDetalle.setPrecio(Double.parseDouble(tablaprod.getProperty("Pvd").toString()));
						documentoDetalle.setCantidad(Integer.parseInt(tablaprod.getProperty("Cant").toString()));
						documentoDetalle.setEsCombo(Boolean.parseBoolean(tablaprod.getProperty("EsCmb").toString()));
						documentoDetalle.setTotIva(Double.parseDouble(tablaprod.getProperty("TotIva").toString()));
						documentoDetalle.setTotal(Double.parseDouble(tablaprod.getProperty("Tot").toString()));
						documentoDetalle.setEsPromo(Boolean.parseBoolean(tablaprod.getProperty("EsPrm").toString()));
						documentoDetalle.setSinStock(Boolean.parseBoolean(tablaprod.getProperty("SnStock").toString()));

						documentRules.insertDetail(documentoDetalle);
					}

				}
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	//13
	//Funcion para obtiene la lista de documentos por cliente
	public boolean getListDocumentosbyClient(String strIdDis, String stIdAge, String strIdCliente) {
		try {

			ArrayList<SoapParameter> parametros = new ArrayList<>();
			parametros.add(new SoapParameter("IdDis", strIdDis));
			parametros.add(new SoapParameter("IdAge", stIdAge));
			parametros.add(new SoapParameter("IdCliente", strIdCliente));

			// Same row format and parsing as getListDocumentos, filtered by IdCliente, but sent
			// over the default transport instead of the long-timeout one.
			SoapObject result = (SoapObject) soap("getListDocumentosPorCliente", parametros);
			// Nothing is deleted first, so documents already stored by either loader stay
			// alongside these.
			DocumentRules documentRules = new DocumentRules(mContext);

			for (int i = 0; i < result.getPropertyCount(); i++) {

				Documento documento = new Documento();
				SoapObject tabla = (SoapObject) result.getProperty(i);

				documento.setDocumentoId(Integer.parseInt(tabla.getProperty("DocumentoId").toString()));
				documento.setDistribuidorId(Integer.parseInt(tabla.getProperty("DisId").toString()));
				documento.setAgenteId(Integer.parseInt(tabla.getProperty("AgeId").toString()));
				documento.setClienteId(Integer.parseInt(tabla.getProperty("CliId").toString()));
				documento.setCodigo((tabla.getProperty("Cod").toString()));
				documento.setTipoDocId(Integer.parseInt(tabla.getProperty("TpDcId").toString()));
				documento.setFecha(tabla.getProperty("Fecha").toString());
				documento.setPorcIva(Double.parseDouble(tabla.getProperty("PorcIva").toString()));
				documento.setTotalIVA(Double.parseDouble(tabla.getProperty("TotIVA").toString()));
				documento.setTotal(Double.parseDouble(tabla.getProperty("Tot").toString()));
				documento.setEstado(Integer.parseInt(tabla.getProperty("Est").toString()));
				documento.setFormaPago(Integer.parseInt(tabla.getProperty("FPago").toString()));
				documento.setCancelado(Boolean.parseBoolean(tabla.getProperty("Pagado").toString()));
				documento.setSaldo(Double.parseDouble(tabla.getProperty("Saldo").toString()));
				documento.setObs("Días Vencido:" + tabla.getProperty("DVen").toString());
				documento.setSincronizado(1);

				long documentoId = documentRules.insertVoid(documento);

				if (tabla.getProperty("LstDtPrd") != null) {

					SoapObject tablaproc = (SoapObject) tabla.getProperty("LstDtPrd");

					for (int k = 0; k < tablaproc.getPropertyCount(); k++) {

						SoapObject tablaprod = (SoapObject) tablaproc.getProperty(k);

						DocumentoDetalle documentoDetalle = new DocumentoDetalle();

						documentoDetalle.setDocumentoId((int) documentoId);
						documentoDetalle.setProductoId(Integer.parseInt(tablaprod.getProperty("Id").toString()));
						documentoDetalle.setNombre(tablaprod.getPropertyAsString("Name"));
						documentoDetalle.setCodigoPro((tablaprod.getProperty("CodPro").toString()));
						documentoDetalle.setPrecio(Double.parseDouble(tablaprod.getProperty("Pvd").toString()));
						documentoDetalle.setCantidad(Integer.parseInt(tablaprod.getProperty("Cant").toString()));
						documentoDetalle.setEsCombo(Boolean.parseBoolean(tablaprod.getProperty("EsCmb").toString()));
						documentoDetalle.setTotIva(Double.parseDouble(tablaprod.getProperty("TotIva").toString()));
						documentoDetalle.setTotal(Double.parseDouble(tablaprod.getProperty("Tot").toString()));
						documentoDetalle.setEsPromo(Boolean.parseBoolean(tablaprod.getProperty("EsPrm").toString()));
						documentoDetalle.setSinStock(Boolean.parseBoolean(tablaprod.getProperty("SnStock").toString()));

						documentRules.insertDetail(documentoDetalle);
					}

				}
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	//14
	//Funcion para obtiene la lista de documentos sugeridos
	public boolean getListDocumentosSugeridos(String strIdDis, String stIdAge, String strIdRuta, String strNroDocumentos, String lngDiasDocAtras) {
		try {

			ArrayList<SoapParameter> parametros = new ArrayList<>();
			parametros.add(new SoapParameter("IdDis", strIdDis));
			parametros.add(new SoapParameter("IdAge", stIdAge));
			parametros.add(new SoapParameter("IdRuta", strIdRuta));
			parametros.add(new SoapParameter("numDoc", strNroDocumentos));
			parametros.add(new SoapParameter("diasAtras", lngDiasDocAtras));

			// Same arguments and transport limits as getListDocumentos, against the
			// getListDocumentoSugerido operation.
			SoapObject result = (SoapObject) soap("getListDocumentoSugerido", parametros, 120000, 1500000);
			DocumentRules documentRules = new DocumentRules(mContext);

			for (int i = 0; i < result.getPropertyCount(); i++) {

				Documento documento = new Documento();
				SoapObject tabla = (SoapObject) result.getProperty(i);

				documento.setDocumentoId(Integer.parseInt(tabla.getProperty("DocumentoId").toString()));
				documento.setDistribuidorId(Integer.parseInt(tabla.getProperty("DisId").toString()));
				documento.setAgenteId(Integer.parseInt(tabla.getProperty("AgeId").toString()));
				documento.setClienteId(Integer.parseInt(tabla.getProperty("CliId").toString()));
				documento.setCodigo((tabla.getProperty("Cod").toString()));
				documento.setTipoDocId(Integer.parseInt(tabla.getProperty("TpDcId").toString()));
				documento.setFecha(tabla.getProperty("Fecha").toString());
				// Suggested documents carry fewer fields: no IVA, totals, payment form, balance or
				// overdue text are read.
				documento.setEstado(Integer.parseInt(tabla.getProperty("Est").toString()));
				documento.setCancelado(Boolean.parseBoolean(tabla.getProperty("Pagado").toString()));
				documento.setSincronizado(1);

				long documentoId = documentRules.insertVoid(documento);

				if (tabla.getProperty("LstDtPrd") != null) {

					SoapObject tablaproc = (SoapObject) tabla.getProperty("LstDtPrd");

					for (int k = 0; k < tablaproc.getPropertyCount(); k++) {

						SoapObject tablaprod = (SoapObject) tablaproc.getProperty(k);

						DocumentoDetalle documentoDetalle = new DocumentoDetalle();

						// Details hold only the product id, code, name and quantity; prices and
						// flags keep the DocumentoDetalle defaults.
						documentoDetalle.setDocumentoId((int) documentoId);
						documentoDetalle.setProductoId(Integer.parseInt(tablaprod.getProperty("Id").toString()));
						documentoDetalle.setCodigoPro((tablaprod.getProperty("CodPro").toString()));
						documentoDetalle.setNombre(tablaprod.getPropertyAsString("Name"));
						documentoDetalle.setCantidad(Integer.parseInt(tablaprod.getProperty("Cant").toString()));

						documentRules.insertDetail(documentoDetalle);
					}

				}
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	//15
	//Funcion para obtiene la lista de promociones
	public boolean getListPromociones(String strIdDis) {
		try {

			ArrayList<SoapParameter> parametros = new ArrayList<>();
			parametros.add(new SoapParameter("IdDis", strIdDis));

			SoapObject result = (SoapObject) soap("getListProductosPromocion", parametros);
			ProductoRules entity = new ProductoRules(mContext);
			// Only the promotion data is cleared; products, combos and discounts stay.
			entity.deleteAllPromotions();

			for (int i = 0; i < result.getPropertyCount(); i++) {

				SoapObject tabla = (SoapObject) result.getProperty(i);
				// Seven values are passed in a fixed order: Id, Id_producto_promo, Cant_promo,
				// Cant_para_promo, Id_canal, FechaIni, FechaFin. Swapping two integers here
				// changes what insertPromotion stores without any error.
				entity.insertPromotion(Integer.parseInt(tabla.getProperty("Id").toString()), Integer.parseInt(tabla.getProperty("Id_producto_promo").toString())
						, Integer.parseInt(tabla.getProperty("Cant_promo").toString()), Integer.parseInt(tabla.getProperty("Cant_para_promo").toString())
						, Integer.parseInt(tabla.getProperty("Id_canal").toString()), tabla.getProperty("FechaIni").toString(), tabla.getProperty("FechaFin").toString());
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	//16
	//Funcion para obtiene la lista de descuentos
	public boolean getListDescuentos(String strIdDis) {
		try {

			ArrayList<SoapParameter> parametros = new ArrayList<>();
			parametros.add(new SoapParameter("IdDis", strIdDis));

			SoapObject result = (SoapObject) soap("getListProductosDescuentos", parametros);
			ProductoRules entity = new ProductoRules(mContext);
			// Only discount data is cleared; products and promotions stay.
			entity.deleteAllDiscount();

			for (int i = 0; i < result.getPropertyCount(); i++) {

				SoapObject tabla = (SoapObject) result.getProperty(i);
				// Arguments are the id, the name, the channel id, the discount as a double, and
				// the start and end dates as text.
				entity.insertDiscount(Integer.parseInt(tabla.getProperty("Id").toString()), tabla.getProperty("Name").toString(),
						Integer.parseInt(tabla.getProperty("Id_canal").toString()), Double.parseDouble(tabla.getProperty("Descuento").toString()),
						tabla.getProperty("FechaIni").toString(), tabla.getProperty("FechaFin").toString());
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	//17
	//Funcion para obtiene los pedidos
	public String getMisPedidos(String strIdDis, String strIdAge) {
		try {

			// The reply is returned as the raw text of the primitive; any parsing is left to the
			// caller.
			ArrayList<SoapParameter> parametros = new ArrayList<>();
			parametros.add(new SoapParameter("IdDis", strIdDis));
			parametros.add(new SoapParameter("IdAge", strIdAge));
			// On any failure, a null response included, this returns "". insertClient and updateClient return "0"
			// instead, and getDate and getDashboard return null. Callers must test the right value
			// for each method.
			return ((SoapPrimitive) soap("getMisPedidos", parametros)).toString();

		} catch (IOException e) {
			e.printStackTrace();
			return "";
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	//18
	//Funcion para obtiene las ventas
	public String getMisVentas(String streIdis, String streIdage, String streAnio, String streMes) {

		try {
			ArrayList<SoapParameter> parametros = new ArrayList<>();
			parametros.add(new SoapParameter("IdDis", streIdis));
			parametros.add(new SoapParameter("IdAge", streIdage));
			parametros.add(new SoapParameter("anio", streAnio));
			parametros.add(new SoapParameter("mes", streMes));
			// anio and mes are forwarded as the caller's strings without checks.
			return ((SoapPrimitive) soap("getMisVentas", parametros)).toString();

		} catch (IOException e) {
			e.printStackTrace();
			return "";
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	//19
	//Funcion para obtiene los cobros de la dia
	public String getCobrosDiario(String streIdis, String streIdage) {

		try {
			ArrayList<SoapParameter> parametros = new ArrayList<>();
			parametros.add(new SoapParameter("IdDis", streIdis));
			parametros.add(new SoapParameter("IdAge", streIdage));
			// Same two-argument shape and "" fallback as getMisPedidos.
			return ((SoapPrimitive) soap("getCobrosDiario", parametros)).toString();
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	//20
	//Funcion para obtiene los cumpliemietos de la dia
	public String getCumplimietosDiario(String streIdis, String streIdage) {

		try {
			ArrayList<SoapParameter> parametros = new ArrayList<>();
			parametros.add(new SoapParameter("IdDis", streIdis));
			parametros.add(new SoapParameter("IdAge", streIdage));
			// The operation is spelled getCumplimietosDiario and must match the service exactly.
			return ((SoapPrimitive) soap("getCumplimietosDiario", parametros)).toString();
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	//21
	//Funcion para obtiene el dashboard
	public String getDashboard(final int distribuidorId, final int agenteId, final int anio, final int mes) {

		try {

			ArrayList<SoapParameter> parametros = new ArrayList<>();
			// The integers are sent as decimal text; for example, month 3 is sent as "3".
			parametros.add(new SoapParameter("IdDis", String.valueOf(distribuidorId)));
			parametros.add(new SoapParameter("IdAge", String.valueOf(agenteId)));
			parametros.add(new SoapParameter("Anio", String.valueOf(anio)));
			parametros.add(new SoapParameter("Mes", String.valueOf(mes)));
			SoapObject response = (SoapObject) soap("getConsultas", parametros);
			// Only the first child of the reply is returned, as text. A null or childless reply
			// throws, and the method returns null.
			return response.getProperty(0).toString();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	//22
	//Funcion para obtiene la lista de parametros
	public boolean getListParametros(){
		try {

			SoapObject result = (SoapObject) soap("getParametros", null);
			ParamsRules entity = new ParamsRules(mContext);
			entity.deleteAll();

			for (int i = 0; i < result.getPropertyCount(); i++) {

				Parametro parametro = new Parametro();
				SoapObject tabla = (SoapObject) result.getProperty(i);

				parametro.setId(Integer.parseInt(tabla.getProperty("Id").toString()));
				parametro.setNombre(tabla.getProperty("Name").toString());
				// Valor must parse as a double even for text parameters; the text form comes from
				// Valor_txt.
				parametro.setValor(Double.parseDouble(tabla.getProperty("Valor").toString()));

				// Valor_txt is stored only when its text is not anyType{}; otherwise the parameter
				// keeps its default text value.
				if (!tabla.getProperty("Valor_txt").toString().equals("anyType{}")){ parametro.setValortxt(tabla.getProperty("Valor_txt").toString()); }
				parametro.setTpParamId(Integer.parseInt(tabla.getProperty("TipoParamId").toString()));
				parametro.setTpParamNombre(tabla.getProperty("TipoParamNombre").toString());

				entity.insert(parametro);
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	//Insert
	//23
	//Funcion para insertar un nuevo cliente
	public String insertClient(
			final int newID,
			final int disID,
			final int ageId,
			final short canID,
			final String sCiRuc,
			final String sRazSoc,
			final String sNom,
			final String sDir,
			final String sFono,
			final String sCelu,
			final byte Fre,
			final byte frmPagoId,
			final float fDesc,
			final float fCupoCred,
			final int iRutID,
			final int iBarID,
			final int iDiasCred,
			final int iOrden,
			final boolean bAplIVA,
			final String sRefDir,
			final boolean bValCi,
			final String sEmail,
			final double dPorcIVA,
			final String sLatitud,
			final String sLongitud,
			final int shrTpIdentificacion,
			final String fechaVisita
	) {
		try {

			ArrayList<SoapParameter> parametros = new ArrayList<>();
			// Each name is the service's argument name and is matched exactly. Values go in this
			// order as text.
			parametros.add(new SoapParameter("NewID", String.valueOf(newID)));
			parametros.add(new SoapParameter("DisID", String.valueOf(disID)));
			parametros.add(new SoapParameter("AgeId", String.valueOf(ageId)));
			parametros.add(new SoapParameter("CanID", String.valueOf(canID)));
			parametros.add(new SoapParameter("sCiRuc", sCiRuc));
			parametros.add(new SoapParameter("sRazSoc", sRazSoc));
			parametros.add(new SoapParameter("sNom", sNom));
			parametros.add(new SoapParameter("sDir", sDir));
			parametros.add(new SoapParameter("sFono", sFono));
			parametros.add(new SoapParameter("sCelu", sCelu));
			parametros.add(new SoapParameter("Fre", String.valueOf(Fre)));
			parametros.add(new SoapParameter("frmPagoId", String.valueOf(frmPagoId)));
			// Floats and doubles go through String.valueOf, so a discount of 5 is sent as 5.0.
			parametros.add(new SoapParameter("fDesc", String.valueOf(fDesc)));
			parametros.add(new SoapParameter("fCupoCred", String.valueOf(fCupoCred)));
			parametros.add(new SoapParameter("iRutID", String.valueOf(iRutID)));
			parametros.add(new SoapParameter("iBarID", String.valueOf(iBarID)));
			parametros.add(new SoapParameter("iDiasCred", String.valueOf(iDiasCred)));
			parametros.add(new SoapParameter("iOrden", String.valueOf(iOrden)));
			// Booleans are sent as true or false.
			parametros.add(new SoapParameter("bAplIVA", String.valueOf(bAplIVA)));
			parametros.add(new SoapParameter("sRefDir", sRefDir));
			parametros.add(new SoapParameter("bValCi", String.valueOf(bValCi)));
			parametros.add(new SoapParameter("sEmail", sEmail));
			parametros.add(new SoapParameter("dPorcIVA", String.valueOf(dPorcIVA)));
			parametros.add(new SoapParameter("sLatitud", sLatitud));
			parametros.add(new SoapParameter("sLongitud", sLongitud));
			parametros.add(new SoapParameter("shrTpIdentificacion", String.valueOf(shrTpIdentificacion)));
			parametros.add(new SoapParameter("fechaVisita", fechaVisita));

			// The service's reply text is returned. "0" is the fallback on failure, so callers
			// cannot tell a caught error from a reply that is itself 0.
			return ((SoapPrimitive) soap("insertClient", parametros)).toString();

		} catch (IOException e) {
			e.printStackTrace();
			return "0";
		} catch (Exception e) {
			e.printStackTrace();
			return "0";
		}
	}

	//24
	//Funcion para actualizar un cliente
	public String updateClient(
			final int newId,
			final int disId,
			final int ageId,
			final short canId,
			final String ciRuc,
			final String razonSocial,
			final String nombre,
			final String direccion,
			final String telefono,
			final String celular,
			final byte Fre,
			final byte frmPagoId,
			final float fDesc,
			final float fCupoCred,
			final int iRutID,
			final int iBarID,
			final int iDiasCred,
			final int orden,
			final boolean bAplIVA,
			final String sRefDir,
			final boolean bValCi,
			final String sEmail,
			final double dPorcIVA,
			final String sLatitud,
			final String sLongitud,
			final int shrTpIdentificacion,
			final String fechaVisita
	) {
		try {

			ArrayList<SoapParameter> parametros = new ArrayList<>();
			parametros.add(new SoapParameter("NewID", String.valueOf(newId)));
			parametros.add(new SoapParameter("DisID", String.valueOf(disId)));
			// This method sends AgeID and Fpago where insertClient sends AgeId and frmPagoId; each
			// must match its own operation's argument names.
			parametros.add(new SoapParameter("AgeID", String.valueOf(ageId)));
			parametros.add(new SoapParameter("CanID", String.valueOf(canId)));
			parametros.add(new SoapParameter("sCiRuc", ciRuc));
			parametros.add(new SoapParameter("sRazSoc", razonSocial));
			parametros.add(new SoapParameter("sNom", nombre));
			parametros.add(new SoapParameter("sDir", direccion));
			parametros.add(new SoapParameter("sFono", telefono));
			parametros.add(new SoapParameter("sCelu", celular));
			parametros.add(new SoapParameter("Fre", String.valueOf(Fre)));
			parametros.add(new SoapParameter("Fpago", String.valueOf(frmPagoId)));
			parametros.add(new SoapParameter("fDesc", String.valueOf(fDesc)));
			parametros.add(new SoapParameter("fCupoCred", String.valueOf(fCupoCred)));
			parametros.add(new SoapParameter("iRutID", String.valueOf(iRutID)));
			parametros.add(new SoapParameter("iBarID", String.valueOf(iBarID)));
			parametros.add(new SoapParameter("iDiasCred", String.valueOf(iDiasCred)));
			parametros.add(new SoapParameter("iOrden", String.valueOf(orden)));
			parametros.add(new SoapParameter("bAplIVA", String.valueOf(bAplIVA)));
			parametros.add(new SoapParameter("sRefDir", sRefDir));
			parametros.add(new SoapParameter("bValCi", String.valueOf(bValCi)));
			parametros.add(new SoapParameter("sEmail", sEmail));
			parametros.add(new SoapParameter("dPorcIVA", String.valueOf(dPorcIVA)));
			parametros.add(new SoapParameter("sLatitud", sLatitud));
			parametros.add(new SoapParameter("sLongitud", sLongitud));
			parametros.add(new SoapParameter("shrTpIdentificacion", String.valueOf(shrTpIdentificacion)));
			parametros.add(new SoapParameter("fechaVisita", fechaVisita));

			// The reply text is returned, and "0" marks a failure, as in insertClient.
			return ((SoapPrimitive) soap("updateClient", parametros)).toString();

		} catch (IOException e) {
			e.printStackTrace();
			return "0";
		} catch (Exception e) {
			e.printStackTrace();
			return "0";
		}
	}

	//25
	//Funcion para enviar documentos por tipo
	public String sendDocumentosPorTipo(
			final int idDis,
			final int idAge,
			final String strCadena,
			final int idTpDoc){

		try {

			// The portfolio id comes from the locally stored agent, so the agent must already be
			// saved on the device. A null agent ends in the catch, and "" is returned.
			Agente agente = new AgentRules(mContext).getAgent(idAge);

			ArrayList<SoapParameter> parametros = new ArrayList<>();
			parametros.add(new SoapParameter("IdDis", String.valueOf(idDis)));
			parametros.add(new SoapParameter("IdAge", String.valueOf(idAge)));
			parametros.add(new SoapParameter("strCadena", strCadena));
			parametros.add(new SoapParameter("IdTpDoc", String.valueOf(idTpDoc)));
			// IdPor is the stored agent's PortafolioId as text; for example, 7 is sent as "7".
			parametros.add(new SoapParameter("IdPor", String.valueOf(agente.getPortafolioId())));
			// strCadena is sent unchanged. The reply text is returned, and "" marks a failure, as
			// in getMisPedidos.
			return ((SoapPrimitive) soap("setInsertDocumentsByType", parametros)).toString();
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	//26
	//Funcion para inactivar un cliente
	public boolean requestDisableClient(final int idDis, final int idAge, final int idCliente){
		try {

			ArrayList<SoapParameter> parametros = new ArrayList<>();
			parametros.add(new SoapParameter("IdDis", String.valueOf(idDis)));
			parametros.add(new SoapParameter("IdAge", String.valueOf(idAge)));
			parametros.add(new SoapParameter("IdCli", String.valueOf(idCliente)));
			// The result is true only if the reply text is true in any case. Any other reply,
			// including an empty one, gives false, as does a failure.
			return Boolean.parseBoolean(((SoapPrimitive) soap("inactivarCliente", parametros)).toString());

		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	//27
	//Funcion para obtiene la lista de exhibdiores
	public boolean getLisExhibidores() {
		try {

			SoapObject result = (SoapObject) soap("getExhibidores", null);
			ExhibidorRules exhibidorRules = new ExhibidorRules(mContext);
			// Clears the exhibidor catalog through ExhibidorRules; the client-exhibidor links
			// loaded by getListExhibidoresPorVendedor use a separate rules class.
			exhibidorRules.deleteExhibidoresAll();

			for (int i = 0; i < result.getPropertyCount(); i++) {

				Exhibidor exhibidor = new Exhibidor();
				SoapObject tabla = (SoapObject) result.getProperty(i);

				exhibidor.setId(Integer.parseInt(tabla.getProperty("Id").toString()));
				exhibidor.setNombre(tabla.getProperty("Name").toString());

				exhibidorRules.insert(exhibidor);
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	//28
	//Funcion para obtiene la lista de exhibidores por vendedor
	public boolean getListExhibidoresPorVendedor(final long disId, final long ageId) {
		try {

			ArrayList<SoapParameter> parametros = new ArrayList<>();
			parametros.add(new SoapParameter("DisID", String.valueOf(disId)));
			parametros.add(new SoapParameter("AgeID", String.valueOf(ageId)));

			// The long ids are sent as decimal text under the names DisID and AgeID.
			SoapObject result = (SoapObject) soap("getExhibidoresDistribuidorAgente", parametros);
			ClienteExhibidorRules rules = new ClienteExhibidorRules(mContext);
			// The client-exhibidor rows are cleared only after the reply has arrived.
			rules.deleteAll();

			for (int i = 0; i < result.getPropertyCount(); i++) {

				ClienteExhibidor clienteExhibidor = new ClienteExhibidor();
				SoapObject tabla = (SoapObject) result.getProperty(i);

				clienteExhibidor.setCliente(Integer.parseInt(tabla.getProperty("Cliente").toString()));
				clienteExhibidor.setExhibidor(Integer.parseInt(tabla.getProperty("Exhibidor").toString()));
				clienteExhibidor.setCantidad(Integer.parseInt(tabla.getProperty("Cantidad").toString()));

				// Observacion is optional: when it is missing or anyType{}, the field is left
				// unset.
				if (tabla.getProperty("Observacion") != null){
					if (!tabla.getProperty("Observacion").toString().equals("anyType{}")){
						clienteExhibidor.setObservacion(tabla.getProperty("Observacion").toString());
					}
				}

				// These rows get sincronizado 4, the same value getListRuteroAgente gives
				// downloaded clients. The status comes from Estatus.
				clienteExhibidor.setSincronizado(4);
				clienteExhibidor.setStatus(Integer.parseInt(tabla.getProperty("Estatus").toString()));

				rules.insert(clienteExhibidor);
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	//29
	//Funcion para insertar y acutalizar los clientes exhibidores
	public String InsertUpdateClienteExhibidor(final int idAge, final String cadena) {
		try {

			ArrayList<SoapParameter> parametros = new ArrayList<>();
			parametros.add(new SoapParameter("IdAge", String.valueOf(idAge)));
			parametros.add(new SoapParameter("Cadena", cadena));
			// cadena is forwarded unchanged. The reply text is returned, or "" on failure.
			return ((SoapPrimitive) soap("insertUpdateClienteExhibidor", parametros)).toString();

		} catch (IOException e) {
			e.printStackTrace();
			return "";
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	//30
	//Funcion para obtiene la lista de frecuencias
	public boolean getListFrecuencias() {
		try {

			SoapObject result = (SoapObject) soap("getListaFrecuencias", null);
			FrecuenciaRules frecuenciaRules = new FrecuenciaRules(mContext);
			frecuenciaRules.deleteAll();

			for (int i = 0; i < result.getPropertyCount(); i++) {

				Frecuencia frecuencia = new Frecuencia();
				SoapObject tabla = (SoapObject) result.getProperty(i);

				// The id comes from FrecuenciaId, and DiasRepite is parsed as a short.
				frecuencia.setId(Integer.parseInt(tabla.getProperty("FrecuenciaId").toString()));
				frecuencia.setNombre(tabla.getProperty("Name").toString());
				frecuencia.setDiasRepite(Short.parseShort(tabla.getProperty("DiasRepite").toString()));

				frecuenciaRules.insert(frecuencia);
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	//31
	//Funcion para obtiene el calendario de visitas
	public boolean getCalendarioVisitas() {
		try {

			SoapObject result = (SoapObject) soap("GetCalendarioVisita", null);
			CalendarRules rules = new CalendarRules(mContext);
			rules.deleteAll();

			// index moves in step with i, so each row's id is its position plus one: the third row
			// gets id 3. Calendar ids do not come from the service.
			for (int i = 0, index = 0; i < result.getPropertyCount(); i++, index ++) {

				CalendarEntity entity = new CalendarEntity();
				SoapObject tabla = (SoapObject) result.getProperty(i);

				entity.setId(index+1);
				entity.setCalendarDate(tabla.getProperty("Fecha").toString());
				entity.setCalendarYear(Integer.parseInt(tabla.getProperty("Anio").toString()));
				entity.setCalendarMonth(Integer.parseInt(tabla.getProperty("Mes").toString()));
				entity.setCalendarDay(Integer.parseInt(tabla.getProperty("Dia").toString()));
				entity.setCalendarWeekDayES(Integer.parseInt(tabla.getProperty("DiaSemanaES").toString()));
				entity.setCalendarWeekDayEN(Integer.parseInt(tabla.getProperty("DiaSemanaEN").toString()));
				entity.setCalendarWeekMonth(Integer.parseInt(tabla.getProperty("SemanaMes").toString()));
				entity.setDayName(tabla.getProperty("DiaNombre").toString());

				rules.insert(entity);
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	//32
	//Funcion para obtiene la lista de parametros de configuración para el registro/tabla y control
	public boolean getParameterTableColums(final String idAgente){
		try {

			ArrayList<SoapParameter> parametros = new ArrayList<>();
			parametros.add(new SoapParameter("idAgente", idAgente));

			// The agent id is the only argument. Each reply row names a table, a column and a
			// control id, all stored as text except the numeric Id.
			SoapObject result = (SoapObject) soap("GetPerfilExcluyeTablaCampo", parametros);
			ParameterTableColumnRules rules = new ParameterTableColumnRules(mContext);
			rules.deleteAll();

			for (int i = 0; i < result.getPropertyCount(); i++) {

				ParameterTableColumnEntity entity = new ParameterTableColumnEntity();
				SoapObject tabla = (SoapObject) result.getProperty(i);

				entity.setId(Integer.parseInt(tabla.getProperty("Id").toString()));
				entity.setTableName(tabla.getProperty("NombreTabla").toString());
				entity.setColumnName(tabla.getProperty("NombreCampo").toString());
				entity.setControlId(tabla.getProperty("NombreControlIdAppMovil").toString());

				rules.insert(entity);
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	//33
	//Funcion para obtiene los datos resumen del dashboard del agente
	public boolean getDashboardAgent(final String distribuidorId, final String agenteId){

		try {

			ArrayList<SoapParameter> parametros = new ArrayList<>();
			parametros.add(new SoapParameter("distribuidorId", distribuidorId));
			parametros.add(new SoapParameter("agenteId", agenteId));
			// The reply is a single structure, not a list of rows, so the summary fields are read
			// directly from it.
			SoapObject tabla = (SoapObject) soap("GetDashboardAgente", parametros);

			DashboardAgentRules rules = new DashboardAgentRules(mContext);
			// Both dashboard tables are cleared before the null check, so a null or empty reply
			// leaves them empty and still returns true.
			rules.deleteAllSummaryAgent();
			rules.deleteAllNumericalDistribution();

			if (tabla != null) {
				if (tabla.getPropertyCount() > 0) {

					AgentDashboardEntity agentDashboardEntity = new AgentDashboardEntity();

					// Counts go through Short.parseShort and ratios and amounts through
					// Double.parseDouble. A count above 32767 or a non-numeric value ends the load
					// with false after the tables were cleared.
					agentDashboardEntity.setAgentId(Integer.parseInt(tabla.getProperty("AgenteId").toString()));
					agentDashboardEntity.setYear(Short.parseShort(tabla.getProperty("Anio").toString()));
					agentDashboardEntity.setMonth(Short.parseShort(tabla.getProperty("Mes").toString()));
					agentDashboardEntity.setDay(Short.parseShort(tabla.getProperty("Dia").toString()));
					agentDashboardEntity.setCurrentDate(tabla.getProperty("Fecha").toString());
					agentDashboardEntity.setNumberCustomerUniverse(Short.parseShort(tabla.getProperty("NumeroUniversoClientes").toString()));
					agentDashboardEntity.setNumberClientsToVisit(Short.parseShort(tabla.getProperty("NumeroClientesVisitar").toString()));
					agentDashboardEntity.setGoalNumberOrders(Short.parseShort(tabla.getProperty("ObjetivoNumeroPedidos").toString()));
					agentDashboardEntity.setGoalPercentOrders(Double.parseDouble(tabla.getProperty("ObjetivoPorcentajePedidos").toString()));
					agentDashboardEntity.setGoalSalesOrders(Double.parseDouble(tabla.getProperty("ObjetivoVentaPedidos").toString()));
					agentDashboardEntity.setRealNumberVisits(Short.parseShort(tabla.getProperty("RealNumeroVisita").toString()));
					agentDashboardEntity.setRealPercentVisits(Double.parseDouble(tabla.getProperty("RealPorcentajeVisitas").toString()));
					agentDashboardEntity.setRealNumberOrders(Short.parseShort(tabla.getProperty("RealNumeroPedidos").toString()));
					agentDashboardEntity.setRealPercentOrders(Double.parseDouble(tabla.getProperty("RealPorcentajePedidos").toString()));
					agentDashboardEntity.setRealSalesOrders(Double.parseDouble(tabla.getProperty("RealVentasPedidos").toString()));
					agentDashboardEntity.setGoalSalesMonth(Double.parseDouble(tabla.getProperty("ObjetivoVentasMes").toString()));
					agentDashboardEntity.setGoalNumberEffectiveness(Short.parseShort(tabla.getProperty("ObjetivoNumeroEfectividad").toString()));
					agentDashboardEntity.setGoalPercentEffectiveness(Double.parseDouble(tabla.getProperty("ObjetivoPorcentajeEfectividad").toString()));
					agentDashboardEntity.setRealPercentSalesMonth(Double.parseDouble(tabla.getProperty("RealPorcentajeVentasMes").toString()));
					agentDashboardEntity.setRealSalesMonth(Double.parseDouble(tabla.getProperty("RealVentasMes").toString()));
					agentDashboardEntity.setRealNumberEffectiveness(Short.parseShort(tabla.getProperty("RealNumeroEfectividad").toString()));
					agentDashboardEntity.setRealPercentEffectiveness(Double.parseDouble(tabla.getProperty("RealPorcentajeEfectividad").toString()));
					agentDashboardEntity.setProjectionSalesMonth(Double.parseDouble(tabla.getProperty("ProyeccionVentasMes").toString()));
					agentDashboardEntity.setProjectionPercentSalesMonth(Double.parseDouble(tabla.getProperty("ProyeccionPorcentajeVentasMes").toString()));
					agentDashboardEntity.setProjectDropMonth(Double.parseDouble(tabla.getProperty("ProyeccionDropMes").toString()));

					// The summary is written before the brand rows. A failure in the brand loop
					// keeps the summary and the brands parsed so far.
					rules.insertDashboardAgent(agentDashboardEntity);

					// The brand list is optional; without it, only the summary row is stored.
					if (tabla.getProperty("ListaAgenteDistribucionNumericaEntidad") != null) {

						SoapObject lista = (SoapObject) tabla.getProperty("ListaAgenteDistribucionNumericaEntidad");

						for (int k = 0; k < lista.getPropertyCount(); k++) {

							SoapObject tablaItem = (SoapObject) lista.getProperty(k);
							AgentNumericalDistributionEntity numericalDistributionEntity = new AgentNumericalDistributionEntity();

							numericalDistributionEntity.setBrandId(Short.parseShort(tablaItem.getProperty("MarcaId").toString()));
							numericalDistributionEntity.setBrandName(tablaItem.getProperty("MarcaNombre").toString());
							numericalDistributionEntity.setGoalNumberClients(Short.parseShort(tablaItem.getProperty("ObjetivoNumeroClientes").toString()));
							numericalDistributionEntity.setGoalPercentNumericalDistribution(Double.parseDouble(tablaItem.getProperty("ObjetivoPorcentajeDistribucionNumerica").toString()));
							numericalDistributionEntity.setRealNumberClients(Short.parseShort(tablaItem.getProperty("RealNumeroClientes").toString()));
							numericalDistributionEntity.setRealPercentNumericalDistribution(Double.parseDouble(tablaItem.getProperty("RealPorcentajeDistribucionNumerica").toString()));
							numericalDistributionEntity.setRealNumberClientsMissing(Short.parseShort(tablaItem.getProperty("RealNumeroClientesFaltan").toString()));

							rules.insertNumericalDistribution(numericalDistributionEntity);
						}
					}
				}
			}

			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
