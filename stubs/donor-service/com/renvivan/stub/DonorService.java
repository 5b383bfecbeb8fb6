/*
 * Stand-in for the donor SOAP web service (an .asmx service) that the app calls, which can't be
 * had here. A small real SOAP 1.1 server on the JDK's HttpServer, bound to 127.0.0.1. It keeps
 * donors, passwords, OTPs, device tokens, reports and donation records in memory and reads its
 * countries, states, districts and cities from locations.txt beside this class (a class path
 * resource). The would-be SMS and mails are written to System.out.
 * Run alone: java -cp <classes>:stubs/donor-service com.renvivan.stub.DonorService <port>
 */
package com.renvivan.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class DonorService implements HttpHandler {

    private static final String NS = "http://donor-service.example/";

    // RegisterDonor's parameter names and the donor fields they fill (UpdateDonorRegistration's names).
    private static final String[][] REGISTER_FIELDS = {{"BloodGroup", "bloodGroup"}, {"Country", "presentCountry"},
            {"State", "presentState"}, {"district", "presentDistrict"}, {"city", "presentCity"}, {"dob", "DOB"},
            {"mobno", "mobileNumber"}, {"landno", "landlineNumber"}, {"name", "fullName"}, {"userid", "userID"},
            {"pwd", "password"}, {"gender", "gender"}, {"emailid", "emailId"}, {"permadr", "permanentAddress"},
            {"avail_noavail", "strAvailUnAvail"}};

    private static final String[] UPDATE_FIELDS = {"bloodGroup", "presentCountry", "presentState", "presentDistrict",
            "presentCity", "DOB", "mobileNumber", "landlineNumber", "fullName", "gender", "emailId",
            "permanentAddress", "strAvailUnAvail"};

    private static DonorService instance;

    private final List<String[]> places = new ArrayList<>(); // level, id, parent id, name
    private final Map<String, Map<String, String>> donors = new LinkedHashMap<>();
    private final Map<String, String> otps = new HashMap<>();
    private final List<Map<String, String>> reports = new ArrayList<>();
    private final Map<String, Map<String, String>> donations = new LinkedHashMap<>();
    private final Set<String> failing = new HashSet<>();
    private final Random random = new Random();
    private int nextDonationId = 1;

    private DonorService() throws IOException {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                DonorService.class.getResourceAsStream("locations.txt"), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                if (!line.isBlank() && !line.startsWith("#")) {
                    places.add(line.split(";", 4));
                }
            }
        }
    }

    /** Starts the service on 127.0.0.1:port once; later calls return the running one. */
    public static synchronized DonorService start(int port) throws IOException {
        if (instance == null) {
            DonorService service = new DonorService();
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            server.createContext("/", service);
            server.start();
            instance = service;
        }
        return instance;
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
        System.out.println("Donor service stand-in on http://127.0.0.1:" + args[0] + "/");
    }

    /** Forgets every donor, OTP, report and donation record, and every failing operation. */
    public synchronized void reset() {
        donors.clear();
        otps.clear();
        reports.clear();
        donations.clear();
        failing.clear();
    }

    /** Until reset, the named operations answer a SOAP Fault, as a failing service does. */
    public synchronized void fail(String... operations) {
        failing.addAll(Arrays.asList(operations));
    }

    public synchronized String lastOtp(String mobileNumber) {
        return otps.get(mobileNumber);
    }

    /** The donor's fields under UpdateDonorRegistration's names, plus password, devicetoken, devicetype; null if none. */
    public synchronized Map<String, String> donor(String userID) {
        Map<String, String> donor = donors.get(userID);
        return donor == null ? null : new HashMap<>(donor);
    }

    /** Each report with userId, mobileno, fullname, details. */
    public synchronized List<Map<String, String>> reports() {
        return new ArrayList<>(reports);
    }

    /** The donor's records with ListDonatedBlood's row fields. */
    public synchronized List<Map<String, String>> donations(String userID) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> record : donations.values()) {
            if (record.get("userID").equals(userID)) {
                list.add(new LinkedHashMap<>(record));
            }
        }
        return list;
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        int code = 200;
        String xml;
        // A GET, including one for the ?wsdl address in BASE_URL, gets an empty 405 here, whereas
        // an ASMX service answers a GET of ?wsdl with its WSDL document.
        if (!exchange.getRequestMethod().equals("POST")) {
            code = 405;
            xml = "";
        } else {
            try {
                Element body = firstChild(DocumentBuilderFactory.newNSInstance().newDocumentBuilder()
                        .parse(exchange.getRequestBody()).getDocumentElement(), "Body");
                // The operation is chosen only by the local name of the first element in the SOAP
                // Body; the SOAPAction HTTP header is never read, while an ASMX service uses that
                // header to route SOAP 1.1 requests.
                Element op = firstChild(body, null);
                Map<String, String> p = new HashMap<>();
                for (Node n = op.getFirstChild(); n != null; n = n.getNextSibling()) {
                    if (n instanceof Element) {
                        p.put(n.getLocalName(), n.getTextContent());
                    }
                }
                String name = op.getLocalName();
                if (failing.contains(name)) {
                    throw new IllegalStateException("Service unavailable");
                }
                String result = answer(name, p);
                if (result == null) {
                    throw new IllegalArgumentException("Unknown operation: " + name);
                }
                xml = envelope("<" + name + "Response xmlns=\"" + NS + "\"><" + name + "Result>" + result
                        + "</" + name + "Result></" + name + "Response>");
            } catch (Exception e) {
                code = 500;
                xml = envelope("<soap:Fault><faultcode>soap:Client</faultcode><faultstring>"
                        + esc(String.valueOf(e.getMessage())) + "</faultstring></soap:Fault>");
            }
        }
        byte[] bytes = xml.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String answer(String op, Map<String, String> p) {
        String userID = p.getOrDefault("userID", "");
        Map<String, String> donor = donors.get(userID);
        switch (op) {
            case "GetCountries":
                return places("country", null, "countryId", "countryName");
            case "GetStates":
                return places("state", p.get("countryNameId"), "stateId", "state");
            case "GetDisricts":
                return places("district", p.get("stateNameId"), "districtId", "districtName");
            case "GetCities":
                return places("city", p.get("districtid"), "cityId", "cityName");
            case "SearchBlood": {
                int max = Integer.parseInt(p.get("pagesize"));
                List<Map<String, String>> rows = new ArrayList<>();
                for (Map<String, String> d : donors.values()) {
                    if (rows.size() < max && d.get("bloodGroup").equals(p.get("BloogGroup"))
                            && d.get("presentCountry").equals(p.get("Country")) && d.get("presentState").equals(p.get("State"))
                            && ("0".equals(p.get("district")) || d.get("presentDistrict").equals(p.get("district")))
                            && ("0".equals(p.get("city")) || d.get("presentCity").equals(p.get("city")))) {
                        rows.add(row("userID", d.get("userID"), "fullname", d.get("fullName"), "mobileNumber",
                                d.get("mobileNumber"), "availableunavailable", d.get("strAvailUnAvail")));
                    }
                }
                return table(rows);
            }
            case "ListDonatedBlood":
                return table(donations(userID));
            case "chkUsername":
                return "<VALIDATION>" + (donors.containsKey(p.get("username")) ? "username not available"
                        : "username available") + "</VALIDATION>";
            case "RegisterDonor": {
                String status = "successful";
                if (donors.containsKey(p.get("userid"))) {
                    status = "User ID already exists";
                } else if (!p.getOrDefault("mobno", "").matches("\\d+")) {
                    status = "Invalid Mobile Number";
                } else {
                    Map<String, String> d = new HashMap<>();
                    for (String[] field : REGISTER_FIELDS) {
                        d.put(field[1], p.getOrDefault(field[0], ""));
                    }
                    d.put("covidPlasmaDonor", "No");
                    donors.put(d.get("userID"), d);
                }
                return "<STATUS>" + esc(status) + "</STATUS>";
            }
            case "LoginDonorforAndroid":
                if (donor == null || !donor.get("password").equals(p.get("password"))) {
                    return data(false, "Invalid user ID or password");
                }
                donor.put("devicetoken", p.get("devicetoken"));
                donor.put("devicetype", p.get("devicetype"));
                return data(true, "Login successful");
            case "UpdateDeviceToken":
                if (donor == null) {
                    return data(false, "No donor is registered with this user ID");
                }
                donor.put("devicetoken", p.get("devicetoken"));
                donor.put("devicetype", p.get("devicetype"));
                return data(true, "Device token updated");
            case "forgotpassword":
                for (Map<String, String> d : donors.values()) {
                    if (!d.get("emailId").isEmpty() && d.get("emailId").equalsIgnoreCase(p.get("emailid"))) {
                        System.out.println("Mail to " + d.get("emailId") + ": Dear " + d.get("fullName")
                                + ", your user ID is " + d.get("userID") + " and your password is " + d.get("password"));
                        return data(true, "Your password has been sent to your email");
                    }
                }
                return data(false, "No donor is registered with this email");
            case "ChangePassword":
                if (donor == null || !donor.get("password").equals(p.get("oldpassword"))) {
                    return data(false, "Old password is incorrect");
                }
                donor.put("password", p.get("newpassword"));
                return data(true, "Password changed successfully");
            case "DeleteProfile":
                if (donors.remove(userID) == null) {
                    return data(false, "No donor is registered with this user ID");
                }
                donations.values().removeIf(r -> r.get("userID").equals(userID));
                return data(true, "Your profile has been deleted");
            case "SmsOtp": {
                int low = (int) Math.pow(10, 3 + random.nextInt(3));
                String otp = String.valueOf(low + random.nextInt(9 * low));
                otps.put(p.get("mobilenumber"), otp);
                System.out.println("SMS to " + p.get("mobilenumber") + ": Your one-time password is " + otp);
                return data(true, "OTP sent to " + p.get("mobilenumber"));
            }
            case "VerifyOtp":
                return otps.containsKey(p.get("mobilenumber")) && otps.get(p.get("mobilenumber")).equals(p.get("otp"))
                        ? data(true, "OTP verified") : data(false, "Invalid OTP");
            case "UpdateDonorRegistration":
                if (donor == null) {
                    return data(false, "No donor is registered with this user ID");
                }
                for (String field : UPDATE_FIELDS) {
                    donor.put(field, p.getOrDefault(field, ""));
                }
                return data(true, "Your profile has been updated successfully");
            case "GetProfile": {
                if (donor == null) {
                    return "<response_data_array><success>false</success><message>No donor is registered with this "
                            + "user ID</message></response_data_array>";
                }
                StringBuilder sb = new StringBuilder("<response_data_array><success>true</success>"
                        + "<message>Profile found</message><result>");
                for (String field : new String[] {"fullName", "bloodGroup", "gender", "DOB", "mobileNumber", "emailId",
                        "covidPlasmaDonor"}) {
                    sb.append(element(field, donor.get(field)));
                }
                sb.append(element("presentCountry", name("country", donor.get("presentCountry"))))
                        .append(element("presentState", name("state", donor.get("presentState"))))
                        .append(element("presentDistrict", name("district", donor.get("presentDistrict"))))
                        .append(element("presentCity", name("city", donor.get("presentCity"))))
                        .append(element("availableUnAvailable",
                                "A".equals(donor.get("strAvailUnAvail")) ? "Available" : "Unavailable"));
                return sb.append("</result></response_data_array>").toString();
            }
            case "LastDonatedBloodInsertUpdate": {
                Map<String, String> record;
                if ("0".equals(p.get("donationID"))) {
                    if (donor == null) {
                        return data(false, "No donor is registered with this user ID");
                    }
                    record = new LinkedHashMap<>();
                    record.put("donationId", String.valueOf(nextDonationId++));
                    record.put("userID", userID);
                    record.put("Status", "Active");
                    donations.put(record.get("donationId"), record);
                } else if ((record = donations.get(p.get("donationID"))) == null) {
                    return data(false, "No donation record with this id");
                }
                record.put("donationDate", p.get("donateddate"));
                record.put("patientName", p.get("patientname"));
                record.put("place", p.get("place"));
                record.put("hospitalName", p.get("hospitalname"));
                record.put("typeofDonation", p.get("typeOfdonation"));
                return data(true, "Donation record saved");
            }
            case "DeleteLastDonatedBlood":
                return donations.remove(p.get("donationId")) == null ? data(false, "No donation record with this id")
                        : data(true, "Donation record deleted");
            case "UpdateLastDonatedStatus": {
                Map<String, String> record = donations.get(p.get("donationId"));
                String status = "1".equals(p.get("status")) ? "Active" : "0".equals(p.get("status")) ? "Inactive" : null;
                if (record == null || status == null) {
                    return data(false, "No donation record with this id and status");
                }
                record.put("Status", status);
                return data(true, "Donation status changed to " + status);
            }
            case "SendReport":
                if (!donors.containsKey(p.get("userId"))) {
                    return data(false, "No donor is registered with this user ID");
                }
                reports.add(row("userId", p.get("userId"), "mobileno", p.get("mobileno"), "fullname", p.get("fullname"),
                        "details", p.get("details")));
                return data(true, "Thank you, your report has been sent");
            default:
                return null;
        }
    }

    private String places(String level, String parent, String idTag, String nameTag) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (String[] place : places) {
            if (place[0].equals(level) && (parent == null || place[2].equals(parent))) {
                rows.add(row(idTag, place[1], nameTag, place[3]));
            }
        }
        return table(rows);
    }

    private String name(String level, String id) {
        for (String[] place : places) {
            if (place[0].equals(level) && place[1].equals(id)) {
                return place[3];
            }
        }
        return "";
    }

    private static Element firstChild(Element parent, String localName) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (localName == null || localName.equals(n.getLocalName()))) {
                return (Element) n;
            }
        }
        throw new IllegalArgumentException("No " + (localName == null ? "operation" : localName) + " element");
    }

    private static Map<String, String> row(String... keysAndValues) {
        Map<String, String> row = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            row.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return row;
    }

    private static String table(List<Map<String, String>> rows) {
        StringBuilder sb = new StringBuilder("<NewDataSet>");
        for (Map<String, String> row : rows) {
            sb.append("<Table>");
            row.forEach((k, v) -> sb.append(element(k, v)));
            sb.append("</Table>");
        }
        return sb.append("</NewDataSet>").toString();
    }

    private static String data(boolean success, String message) {
        return "<response_data><success>" + success + "</success>" + element("message", message) + "</response_data>";
    }

    private static String element(String name, String text) {
        return "<" + name + ">" + esc(text == null ? "" : text) + "</" + name + ">";
    }

    private static String envelope(String body) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body>" + body + "</soap:Body></soap:Envelope>";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
